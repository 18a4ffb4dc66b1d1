/*
 * Fills the navigation drawer list. Position 0 is a header with the app name and a theme-dependent
 * background, and positions 1 to n show the title and icon at index position − 1 of the two
 * arrays. Each holder handles its own clicks. It maps adapter positions 1 to 6 to screens, and it
 * closes the drawer instead when the target is the screen already shown, judged by the simple
 * class name of the context. The Locations item opens nothing while the "locations" preference is
 * false.
 */
package sc222.ru.volumemanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.HeaderBackgroundImage;

//RecyclerView.Adapter<NavigationDrawerRecyclerAdapter.ViewHolder> - означает, что мы используем наш созданный ниже класс ViewHolder в адаптере
public class NavigationDrawerRecyclerAdapter extends RecyclerView.Adapter<NavigationDrawerRecyclerAdapter.ViewHolder> {

    /**
     * mIcons needs at least as many entries as mNavTitles, because onBindViewHolder reads both at
     * position − 1 up to the last title.
     */
    private String mNavTitles[]; //Строковый массив, который будет хранить названия пунктов меню
    private int mIcons[]; //Массив с изображениями пунктов (ресурс из файла res->drawable)
    private String appName;
    /**
     * Passed to every holder, which uses it to compare class names and to start activities.
     */
    Context context;

    private static final int TYPE_HEADER = 0; //Объявление переменной для создания шапки в меню
    private static final int TYPE_ITEM = 1; //ID для остальных пунктов

    /**
     * Static, so all adapters share it; each item holder's constructor overwrites it with its own
     * separator view.
     */
    private static View Separator;

    //Конструктор для адаптера. Через него мы будем заполнять RecyclerView данными.
    //В конструктор передаем массив с названиями, массив с изображениями, название приложения и контекст
    NavigationDrawerRecyclerAdapter(String Titles[], int Icons[], String Name, Context passedContext){
        context = passedContext;
        mNavTitles = Titles;
        mIcons = Icons;
        appName = Name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two below; getItemViewType produces only
        // those two.
        ViewHolder vhHeader = null;
        View v;

        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        if (viewType == TYPE_ITEM) {
            //Если передано значение ITEM_TYPE, то создаем "обычное" отображение,
            //то есть вьюшка с изображением и текстом в ряд
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationdrawer_item_row, parent, false);
            vhHeader = new ViewHolder(v, viewType, context);
        }
        else if (viewType == TYPE_HEADER) {
            //Если передано значение HEADER_TYPE, то создаем вью для шапки
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigationdrawer_header, parent,false);
            vhHeader = new ViewHolder(v, viewType, context);
        }
        return vhHeader;
    }

    //Следующий метод связывает каждый элемент в RecyclerView с ViewHolder'ом
    //и передает все дынные в ViewHolder, который уже выставит их в нужном порядке
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // HolderId 1 marks menu rows; the separator is hidden on every row at bind time.
        if(holder.HolderId ==1) {
            holder.itemView.findViewById(R.id.Separator).setVisibility(View.GONE);
            // Shifts past the header: position 1 reads index 0.
            holder.textView.setText(mNavTitles[position - 1]); //Устанавливаем текст в нужное TextView
            holder.imageView.setImageResource(mIcons[position - 1]); //Устанавливаем изображения в изображения для каждого пункта
        }
        else {
            holder.Name.setText(appName);
            // setBackground exists from API 16; older versions take the resource id directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.relativeLayoutHeaderBackground.setBackground(context.getResources().
                        getDrawable(HeaderBackgroundImage(context)));
            } else {
                holder.relativeLayoutHeaderBackground.setBackgroundResource(HeaderBackgroundImage(context));
            }
        }
    }

    //В этом методе указываем, сколько пунктов хранится в RecyclerView
    //Т.к. у нас есть шапка, мы создаем число пунктов по количеству массива + 1 для шапки
    @Override
    public int getItemCount() {
        // For example, 6 titles give 7 rows, the header plus six items.
        return mNavTitles.length + 1;
    }

    //Первая позиция — шапка, остальные — пункты меню
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        // Only position 0 is the header.
        return position == 0;
    }

    //Объявляем holder  для того, чтобы Android понимал, какое View в данный момент используется
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * 1 for menu rows and 0 for the header, set in the constructor and read in
         * onBindViewHolder.
         */
        int HolderId;
        /**
         * Expected to be the activity that hosts the drawer, since onClick compares its class
         * name.
         */
        Context itemContext;

        TextView textView;
        ImageView imageView;
        TextView Name;
        RelativeLayout relativeLayoutHeaderBackground;

        public ViewHolder(View itemView, int ViewType, Context context){
            super(itemView);
            itemContext = context;
            // The header row is clickable too; its position 0 matches no case in onClick.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            //Представление пункта меню, иначе — шапки
            if (ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                Separator = itemView.findViewById(R.id.Separator);
                HolderId=1;
            }
            else{
                Name = (TextView) itemView.findViewById(R.id.textViewAppName);
                relativeLayoutHeaderBackground = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutHeaderBackground);
                HolderId=0;
            }
        }

        @Override
        public void onClick(View v) {
            // Items sit at their own positions 1 to 6; an unbound holder returns NO_POSITION, −1,
            // which matches no case.
            final int id = getAdapterPosition();
            // Compared with the literal class names below, so a subclass would not count as the
            // same screen.
            String activityName = itemContext.getClass().getSimpleName();

            Log.e("drawer","ID " + id);

            switch (id){
                case 1:
                    Log.e("!!!!!",activityName);
                    if (!activityName.equals("HomeActivity")) {
                        Intent i1 = new Intent(itemContext, HomeActivity.class);
                        // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP
                        // reuses an existing instance and closes the screens above it.
                        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        itemContext.startActivity(i1);
                    }
                    else {
                        // Home closes its drawer through its own static method; the other items
                        // use SetupActivitiesAndRecyclerViews.closeDrawer.
                        HomeActivity.closeDrawer();
                    }
                    break;
                case 2:
                    if (!activityName.equals("EventsActivity")) {
                        Intent i2 = new Intent(itemContext, EventsActivity.class);
                        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        itemContext.startActivity(i2);
                    }
                    else {
                        SetupActivitiesAndRecyclerViews.closeDrawer(itemContext);
                    }
                    break;
                case 3:
                    if (!activityName.equals("RepeatedEventsActivity")) {
                        Intent i3 = new Intent(itemContext, RepeatedEventsActivity.class);
                        i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        itemContext.startActivity(i3);
                    }
                    else {
                        SetupActivitiesAndRecyclerViews.closeDrawer(itemContext);
                    }
                    break;
                case 4:
                    if (!activityName.equals("LocationsActivity")) {
                        // A preference that was never written counts as true.
                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(itemContext);
                        boolean PrefLocation = SP.getBoolean("locations", true);
                        if (PrefLocation) {
                            Intent i4 = new Intent(itemContext, LocationsActivity.class);
                            i4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            itemContext.startActivity(i4);
                        }
                        else{
                            // On API 18 or lower a different message is shown; in both cases the
                            // drawer then closes.
                            if (Build.VERSION.SDK_INT <= 18){
                                Toast.makeText(itemContext, R.string.old_android_version_locations, Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(itemContext, R.string.toast_turn_on_locations, Toast.LENGTH_SHORT).show();
                            }
                            SetupActivitiesAndRecyclerViews.closeDrawer(itemContext);
                        }
                    }
                    else {
                        SetupActivitiesAndRecyclerViews.closeDrawer(itemContext);
                    }
                    break;
                case 5:
                    if (!activityName.equals("ProfilesActivity")) {
                        PreferenceManager.getDefaultSharedPreferences(itemContext);
                        Intent i5 = new Intent(itemContext, ProfilesActivity.class);
                        i5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        itemContext.startActivity(i5);
                    }
                    else {
                        SetupActivitiesAndRecyclerViews.closeDrawer(itemContext);
                    }
                    break;

                case 6:
                    // Settings opens without the current-screen check or CLEAR_TOP that the other
                    // items use.
                    Intent i6 = new Intent(itemContext, ApplicationPreferencesActivity.class);
                    i6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    itemContext.startActivity(i6);
                    break;
            }
        }
    }
}
