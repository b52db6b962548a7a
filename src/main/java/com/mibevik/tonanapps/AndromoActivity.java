package com.mibevik.tonanapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the screen's layout, makes R.id.toolbar the action bar with
 * Up shown when a parent screen is reachable, and opens that parent on Up.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * A parent is reachable when a class named in getParentClassNamesArray() exists and is not the
     * activity's own class.
     */
    public static class ParentChecker
    {
        public boolean isReachable(AndromoActivity activity, String theme)
        {
            return activity.getParentClass() != null;
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Called when ads may be loaded. Screens that show ads override it.
     */
    public void onDelayedAdLoad()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView();

        if (isToolbarEnabled())
        {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Class parent = getParentClass();

        if (item.getItemId() == android.R.id.home && parent != null)
        {
            Intent intent = new Intent(this, parent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId)
    {
        setTitle(titleId);
    }

    private Class getParentClass()
    {
        for (String className : getParentClassNamesArray())
        {
            try
            {
                Class clazz = Class.forName(className);

                if (clazz != getClass())
                    return clazz;
            }
            catch (ClassNotFoundException e)
            {
                // Not part of this app; try the next name.
            }
        }

        return null;
    }
}
