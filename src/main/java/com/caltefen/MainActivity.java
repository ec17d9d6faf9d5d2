/*
 * Main reading screen: a ViewPager shows one text page per database row, a side drawer opens the
 * other screens, and a billing service connection tracks the ad-removal purchase. Pager index p
 * maps to database position p + 1. That same 1-based number keys the adapter's fragment map and is
 * stored in currentPosition by setTitle, which also sets searchChapter for the title and search
 * buttons. numPages must be read before initPager, and initPager must run before the launch extras
 * move the pager to a requested verse. Preferences hold the saved page, night mode, purchase flag
 * and the one-time alarm guards.
 */
package com.caltefen;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.example.backup.BackupUtil;
import com.example.db.DataBaseHelper;
import com.example.fragment.MainSlideFragment;
import com.example.item.ChapterSubChapterResult;
import com.example.reminder.ReminderActivity;
import com.example.util.BiblePreferences;
import com.example.util.InAppPurchaseUtil;
import com.example.util.OnPurchaseCompletedListener;
import com.example.verseofday.Verse_Of_Day;
import com.example.view.RatingDialog;
import com.example.view.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, OnPurchaseCompletedListener, ServiceConnection {
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerPane;
    /**
     * Total page count from the database. It is the adapter's count and the upper bound for the
     * saved page in initPager.
     */
    private int numPages;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected.
     */
    private IInAppBillingService billingService;
    DataBaseHelper dbHelper;
    private TextView title;
    protected TextView titleText;
    /**
     * Set from the "note" extra. It picks scrollListToNote over scrollListTo and is cleared once
     * that scroll is issued or scheduled.
     */
    public boolean scrollToNote  = false;
    int chapterId, subchapterId;
    int rank;
    /**
     * Book id passed to the content and search screens. It is set from the launch extras and then
     * kept current by setTitle.
     */
    int searchChapter;
    LinearLayout lyt_bookmark, lyt_notes, lyt_highlight, lyt_settings, lyt_ads, lyt_feedback, lyt_night, lyt_exit, lyt_rate, lyt_about, lyt_share, lyt_more, lyt_verse_day, lyt_reminder, lyt_reading_plan;
    ImageButton img_drawer, img_search, img_right, img_left;
    SwitchButton sb_Night;
    /**
     * 1-based database position of the page on screen, the same number used as a key in the
     * adapter's fragment map; hideSelectionsIfNeeded looks up the visible fragment with it.
     */
    int currentPosition;
    private InAppPurchaseUtil iapUtil;
    /**
     * Product id of the ad-removal purchase. It is matched both in purchase callbacks and in the
     * owned-items query.
     */
    protected final String SKU = "kjvbibleapocryphakbaid";
    protected ViewPager mPager;
    ScreenSlidePagerAdapter mPagerAdapter;
    protected BiblePreferences preferences;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = BiblePreferences.getInstance();
        preferences.restore();

        // The layout is chosen only here, so a night-mode change takes effect only when the
        // activity is recreated.
        setContentView(preferences.isNightMode() ? R.layout.activity_main_n : R.layout.activity_main);

        if (preferences.isScreenStay()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        iapUtil = new InAppPurchaseUtil(this, this);


        // Binds to the Play Store billing service by action and explicit package; the result
        // arrives in onServiceConnected, which runs the owned-items check.
        Intent issueServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        issueServiceIntent.setPackage("com.android.vending");
        bindService(issueServiceIntent, this, Context.BIND_AUTO_CREATE);

        dbHelper = new DataBaseHelper(getApplicationContext());

        mPager = findViewById(R.id.main_page_frame_container);

        title = findViewById(R.id.main_page_title_text);
        // title and titleText are the same TextView: one carries the click listener, setTitle
        // writes text through the other.
        titleText = findViewById(R.id.main_page_title_text);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerPane = findViewById(R.id.drawerPane);

        lyt_bookmark = findViewById(R.id.menu_bookmarks);
        lyt_notes = findViewById(R.id.menu_notes);
        lyt_highlight = findViewById(R.id.menu_highlights);
        lyt_settings = findViewById(R.id.menu_settings);
        lyt_ads = findViewById(R.id.menu_no_advertising);
        lyt_feedback = findViewById(R.id.menu_feedback);
        lyt_exit = findViewById(R.id.menu_exit);
        lyt_night = findViewById(R.id.menu_day_night);
        lyt_rate = findViewById(R.id.menu_rate);
        lyt_about = findViewById(R.id.menu_about);
        lyt_share = findViewById(R.id.menu_share);
        lyt_more = findViewById(R.id.menu_moreapp);
        lyt_verse_day = findViewById(R.id.menu_verse_of_day);
        lyt_reminder = findViewById(R.id.menu_reminder);
        lyt_reading_plan = findViewById(R.id.menu_reading_plan);

        img_drawer = findViewById(R.id.main_page_menu_btn);
        img_search = findViewById(R.id.main_page_search_btn);
        img_left = findViewById(R.id.left);
        img_right = findViewById(R.id.right);

        sb_Night = findViewById(R.id.sb_night);

        // Must come before initPager, because getCount and the saved-page bound both read
        // numPages.
        numPages = dbHelper.getTotalPagesCount();

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, MainContentActivity.class);
                // searchChapter is the book of the page on screen, set with its title.
                i.putExtra("id", searchChapter);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                i.putExtra("search", searchChapter);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The pager first opens at the saved page, and extras below then override it when present.
        initPager();
        // check for received extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chapterId = extras.getInt("chapter_id");
            searchChapter = chapterId;
            subchapterId = extras.getInt("subchapter_id");
            rank = extras.getInt("rank");
            scrollToNote = extras.getBoolean("note");
            // The database position is 1-based. For example, page 12 moves the pager to index 11,
            // and the fragment for it is stored under key 12.
            int page = dbHelper.getPositionByChapter(chapterId, subchapterId);
            mPager.setCurrentItem(page - 1);
            setTitle(page - 1);
            // The fragment may not be in the adapter's map yet during onCreate. In that case a
            // retry runs 300 ms later and reads the map again.
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(page);
            if(scrollToNote){
                if(fragment != null)
                    fragment.scrollListToNote(chapterId, subchapterId, rank);
                else
                    mPager.postDelayed(new DelayedScroll(chapterId, subchapterId, rank, page), 300);
                scrollToNote = false;
            } else {
                if (fragment != null)
                    fragment.scrollListTo(rank);
                else
                    mPager.postDelayed(new DelayedScrollSimple(rank, page), 300);
            }

        }

        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showHideSideMenu();

            }
        });

        lyt_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, BookMarkActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lyt_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, NoteActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lyt_highlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, HighlightActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lyt_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lyt_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                iapUtil.makePurchase(SKU);
            }
        });

        lyt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog();
            }
        });

        lyt_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips and saves the night-mode flag, then recreates the activity so onCreate
                // picks the other layout. getIntent() carries the original extras, so a screen
                // opened on a verse scrolls to that verse again.
                preferences.setNightMode(!preferences.isNightMode());
                preferences.save();
                finish();
                startActivity(getIntent());
            }
        });

        sb_Night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored flag on any change of the switch rather than reading isChecked,
                // and then restarts like the menu entry above.
                preferences.setNightMode(!preferences.isNightMode());
                preferences.save();
                finish();
                startActivity(getIntent());
            }
        });

        lyt_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, ReminderActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lyt_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty feedback string leaves the mail subject as the subject resource plus a
                // trailing newline.
                Contact("");
            }
        });

        lyt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateApp();
            }
        });

        lyt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp();
            }
        });

        lyt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.play_more_apps))));
            }
        });

        lyt_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, AboutActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lyt_verse_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                VerseDay();
            }
        });

        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps out-of-range indexes, so pressing right on the last page or
                // left on the first stays put.
                mPager.setCurrentItem(getItem(+1), true);
            }
        });

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(getItem(-1), true);
            }
        });

        lyt_reading_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent i = new Intent(MainActivity.this, ReadingPlanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // These run on every creation, including the restarts made by the night-mode toggles; the
        // two alarm methods guard themselves with stored counters.
        setBackup();

        setVerseOfDay();

        RateMyApp();

    }

    private int getItem(int i) {
        // Offset from the current 0-based pager index, used by the arrow buttons.
        return mPager.getCurrentItem() + i;
    }


    public void showHideSideMenu() {

        if (mDrawerLayout.isDrawerOpen(mDrawerPane)) {
            mDrawerLayout.closeDrawer(mDrawerPane);
        } else {
            mDrawerLayout.openDrawer(mDrawerPane);
        }
    }


    protected void initPager() {

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);

        // Keeps two pages on each side alive, so their fragments stay in the adapter's map for
        // lookups.
        mPager.setOffscreenPageLimit(2);
        // The saved index is capped to the last page. For example, saved 150 with 100 pages opens
        // index 99.
        mPager.setCurrentItem(
                preferences.getCurrentPageBible() < numPages ?
                        preferences.getCurrentPageBible() : numPages - 1
        );
        setTitle(
                preferences.getCurrentPageBible() < numPages ?
                        preferences.getCurrentPageBible() : numPages - 1
        );
    }

    // For PagerAdapter
    protected class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Live fragments keyed by 1-based database position. Entries are added in getItem and
         * removed in destroyItem.
         */
        private Map<Integer, MainSlideFragment> mPageReferenceMap = new HashMap<>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both branches of the conditional give position + 1, so pager index 0 reads database
            // position 1.
            ChapterSubChapterResult csc = dbHelper.getChapterByPosition(position == 0 ? 1 : position + 1);

            MainSlideFragment fragment = MainSlideFragment.create(csc.chapter , csc.subChapter);
            mPageReferenceMap.put(position == 0 ? 1 : 1 + position, fragment);
            return fragment;
        }

        /**
         * Left empty, so the superclass never restores saved fragment states, and pages are
         * rebuilt through getItem after recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removes the same position + 1 key that getItem stored. An IllegalStateException
                // from the superclass is printed and ignored.
                mPageReferenceMap.remove(position + 1);
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {e.printStackTrace();}
        }

        public Fragment getFragment(int key) {
            // Returns null for any position whose fragment is not currently alive.
            return mPageReferenceMap.get(key);
        }



        @Override
        public int getCount() {
            return numPages;
        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPurchaseCompleted(String id) {
        // Only the ad-removal product triggers anything; other ids and null are ignored.
        if (id != null && id.equals(SKU)) {

            Toast.makeText(MainActivity.this, "successful purchase", Toast.LENGTH_SHORT).show();
            lyt_ads.setVisibility(View.GONE);
            preferences.setisPurchased(true);
            preferences.save();

            // Hides the ad fragment in a committed transaction, and the drawer entry for purchase
            // is removed.
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment f = fragmentManager.findFragmentById(R.id.adFragment);
            addShowHideListener(f);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingService = IInAppBillingService.Stub.asInterface(service);
        CheckSubScription();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }

    private void CheckSubScription() {
        try {
            // Billing API version 3 query for one-time products. The null continuation token asks
            // for the first batch of owned items.
            Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // Zero is the billing success code. Any other response leaves the stored purchase flag
            // unchanged.
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                // Owned product ids; the purchase flag is stored true or false from this list on
                // every service connection.
                if (ownedSkus.contains(SKU)) {
                    preferences.setisPurchased(true);
                    preferences.save();
                    lyt_ads.setVisibility(View.GONE);
                } else {
                    preferences.setisPurchased(false);
                    preferences.save();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(int page) {

        // Converts the 0-based pager index to the 1-based database position. currentPosition
        // therefore matches the fragment map keys. When no row is found, the title,
        // currentPosition and searchChapter keep their old values.
        int position = page + 1;
        ChapterSubChapterResult csc = dbHelper.getChapterByPosition(position);
        if (csc != null) {
            // A Throwable while setting the text is printed, and then currentPosition and
            // searchChapter are not updated either.
            try {
                this.titleText.setText(csc.title + " " + csc.subChapter);
                currentPosition = position;
                searchChapter =csc.chapter;

            } catch (Throwable e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Retry for the note scroll. It looks the fragment up by its 1-based key when it runs, and
     * does nothing if the page is still not built.
     */
    private class DelayedScroll implements Runnable {
        private int chapter;
        private int subChapter;
        private int position;
        private int fragment;

        public DelayedScroll(int chapter, int subChapter, int position,  int fragment) {
            this.chapter = chapter;
            this.subChapter = subChapter;
            this.position = position;
            this.fragment = fragment;
        }

        @Override
        public void run() {
            MainSlideFragment currentFragment = (MainSlideFragment) mPagerAdapter.getFragment(fragment);
            if (currentFragment != null) {
                currentFragment.scrollListToNote(chapter, subChapter, position);
            }
        }
    }

    /**
     * Same retry for a plain scroll to a row rank.
     */
    private class DelayedScrollSimple implements Runnable {
        private int position;
        private int fragment;

        public DelayedScrollSimple(int position, int fragment) {
            this.position = position;
            this.fragment = fragment;
        }

        @Override
        public void run() {
            MainSlideFragment currentFragment = (MainSlideFragment) mPagerAdapter.getFragment(fragment);
            if (currentFragment != null) {
                currentFragment.scrollListTo(position);
            }
        }
    }

    /**
     * Stores the 0-based pager index, the same form initPager reads back.
     */
    protected void saveCurrentPage() {
        preferences.setCurrentPageBible(mPager.getCurrentItem());
        preferences.save();
    }

    @Override
    public void onPause() {
        // Saved on every pause, so the last page on screen reopens on the next launch.
        saveCurrentPage();
        super.onPause();
    }

    private void setBackup() {
        // Increments the stored launch count. The backup alarm is scheduled only when that count
        // equals 1.
        preferences.setIncCount();

        if (preferences.getCount() == 1) {

            Intent alarmIntent = new Intent(this, BackupUtil.class);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras rather
            // than creating a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar firingCal = Calendar.getInstance();
            Calendar currentCal = Calendar.getInstance();

            firingCal.set(Calendar.HOUR_OF_DAY, getResources().getInteger(R.integer.hour));
            firingCal.set(Calendar.MINUTE, getResources().getInteger(R.integer.minute));
            firingCal.set(Calendar.SECOND, 0);
            long intendedTime = firingCal.getTimeInMillis();
            long currentTime = currentCal.getTimeInMillis();
            // If today's firing time has already passed it moves to tomorrow. For example, a 02:00
            // target at 10:00 becomes 02:00 the next day.
            if (intendedTime < currentTime) {
                firingCal.add(Calendar.DATE, 1);
                intendedTime = firingCal.getTimeInMillis();
            }
            // RTC_WAKEUP wakes the device, and the alarm repeats every day from the first firing
            // time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    private void setVerseOfDay(){

        // The flag is cleared and saved before scheduling, so this alarm is set only on the first
        // run.
        if(preferences.isFirstRun()){
            preferences.setFirstRun(false);
            preferences.save();

            // This targets a different receiver class than the backup alarm, so its PendingIntent
            // is separate even though both use request code 0.
            Intent alarmIntent = new Intent(this, Verse_Of_Day.class);
            AlarmManager alarmManager = (AlarmManager)getSystemService( Context.ALARM_SERVICE );
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar firingCal = Calendar.getInstance();
            Calendar currentCal = Calendar.getInstance();

            firingCal.set(Calendar.HOUR_OF_DAY, getResources().getInteger(R.integer.verse_of_day_hour));
            firingCal.set(Calendar.MINUTE, getResources().getInteger(R.integer.verse_of_day_minute));
            firingCal.set(Calendar.SECOND, 0);
            long intendedTime = firingCal.getTimeInMillis();
            long currentTime = currentCal.getTimeInMillis();
            if (intendedTime < currentTime) {
                firingCal.add(Calendar.DATE, 1);
                intendedTime = firingCal.getTimeInMillis();
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);

        }
    }

    public boolean hideSelectionsIfNeeded() {

        // Looks up the visible page through currentPosition, which setTitle keeps in sync with the
        // pager.
        MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(currentPosition);
        boolean retValue = false;

        if (fragment != null && fragment.isMenuButtonShow()) {
            fragment.hideMenuButton();
            retValue = true;
        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open selection menu on the current page; only when none is
        // shown does it ask to exit instead of the default back action.
        if (!hideSelectionsIfNeeded()) {
            ExitDialog();
        }
    }

    private void ShareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The share text is the share-message resource with the package name appended.
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareapp) + getPackageName());

        share.setType("text/plain");
        startActivity(share);
    }

    private void RateApp() {
        String applicationPackage = getPackageName();
        // Tries the Play Store app scheme first; with no app to handle it, the same page opens
        // through the web URL.
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + applicationPackage)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + applicationPackage)));
        }
    }

    private void ExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.exit_msg));
        // Yes finishes the activity; No only closes the dialog.
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void VerseDay() {
        final Dialog mDialog = new Dialog(this);
        final Window window = mDialog.getWindow();
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(preferences.isNightMode() ? R.layout.verse_of_day_n : R.layout.verse_of_day);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView verse = mDialog.findViewById(R.id.textView);
        ImageButton back = mDialog.findViewById(R.id.back_btn);
        Button view_in = mDialog.findViewById(R.id.btn_view_in);

        verse.setTextIsSelectable(true);
        // The stored verse is rendered as HTML.
        verse.setText(Html.fromHtml(preferences.getVerse_of_day()));

        view_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent view_intent = new Intent(MainActivity.this, MainActivity.class);
                view_intent.putExtra("chapter_id", preferences.getVerse_of_chapter());
                view_intent.putExtra("subchapter_id", preferences.getVerse_of_sub_chapter());
                // The stored rank is 1-based and becomes a 0-based row. For example, 5 becomes 4,
                // and 0 stays 0.
                view_intent.putExtra("rank", preferences.getVerse_of_rank() == 0 ? 0 : preferences.getVerse_of_rank() - 1);
                view_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Opens this activity with the verse extras, so onCreate's extras branch moves to
                // the chapter and scrolls to the row.
                startActivity(view_intent);
                mDialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The binding made in onCreate stays until unbound, connected or not.
        unbindService(this);

        // Stops the purchase helper created in onCreate.
        iapUtil.stopBillingService();
    }


    /**
     * Hides the given fragment with a committed transaction. onPurchaseCompleted passes the ad
     * fragment here.
     */
    void addShowHideListener(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.hide(fragment);

        ft.commit();
    }

    private void RateMyApp() {

        // Built and shown on each creation; feedback typed into the dialog's form is sent through
        // Contact.
        RatingDialog.Builder builder = new RatingDialog.Builder(this)
                .threshold(3)
                .session(3)
                .onRatingBarFormSumbit(new RatingDialog.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Contact(feedback);
                    }

                });

        builder.build().show();
    }

    private void Contact(String mFeedback) {
        // Opens a mail chooser addressed to the feedback address. The subject is the subject
        // resource, a newline and the given feedback.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getResources().getString(R.string.feedback_email), null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.feedback_subject) + "\n" + mFeedback);
        startActivity(Intent.createChooser(sendIntent, "Send suggestion..."));
    }

}
