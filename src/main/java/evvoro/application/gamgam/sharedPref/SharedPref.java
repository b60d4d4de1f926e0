package evvoro.application.gamgam.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    // The position of the chosen class in MainActivity's list; 100 while none is chosen.
    public int getTypeClass() {
        return sharedPreferences.getInt("typeclass", 100);
    }

    public void setTypeClass(int type) {
        sharedPreferences.edit().putInt("typeclass", type).apply();
    }
}
