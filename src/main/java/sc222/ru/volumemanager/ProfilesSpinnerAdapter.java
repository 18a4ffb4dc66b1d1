package sc222.ru.volumemanager;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of the profile spinner. It keeps the order of the list it is given, because the create
 * and edit screens index their own profile lists by spinner position ("none" at 0).
 */
public class ProfilesSpinnerAdapter extends ArrayAdapter<String> {

    public ProfilesSpinnerAdapter(Context context, int resource, List<String> profilesNames) {
        super(context, resource, profilesNames);
    }
}
