/*
 * Shows the preview screen for one Tabata routine and runs a short start countdown before the
 * workout screen opens. onCreate fills public static fields with the header resources, the series
 * and rest seconds, and eight exercise slots. It binds those fields to the header, the rows, the
 * GIFs and the seconds labels, and wires the buttons. start() runs a 10-second CountDownTimer that
 * ticks every 100 ms. Each tick reads isPaused and isCanceled, which clicks and lifecycle
 * callbacks set, and the first tick that finds either flag set cancels the timer. When the
 * countdown finishes it opens ActivityFrags and closes this task's activities, while onStop and
 * onStart pause and resume the countdown around leaving and returning to the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata06Act extends AppCompatActivity {

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Milliseconds left on the start countdown, 10000 at first. Each running tick overwrites it,
     * so the next start() continues from the last value shown instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row taps, the edit and info buttons and onStop, and cleared only by
     * start(). Only onTick reads it, so a pause takes effect on the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back and cleared by start(). onStop also checks it, so a countdown
     * stopped by a row tap is not resumed by onStart.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop found a countdown still running. onStart consumes it once, so a
     * countdown the user paused stays paused after returning.
     */
    private boolean resumeOnStart = false;

    private SharedPreferences sharedPref;
    /**
     * Exercise slots are public statics that every onCreate overwrites. Each slot holds a display
     * name, a description, a GIF source string and a video source string, and they feed the row
     * labels, the detail screen extras and the voice prompt in onFinish.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    /**
     * Series and rest lengths as display text in seconds. The rows and the info dialog show them,
     * and the countdown does not use them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Resource ids for the header, kept static so DialogInfo can read them after onCreate has set
     * them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and restart the
        // countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        // These ids must be set before DialogInfo can be opened, because its setText calls read
        // them.
        imagenFondo = R.drawable.tabata_06;
        textTitulo = R.string.tabata_06;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView imagen = findViewById( R.id.image );
        imagen.setImageResource( imagenFondo );
        TextView titulo = findViewById( R.id.titulo );
        titulo.setText( textTitulo );
        TextView desc = findViewById( R.id.desc );
        desc.setText( textDesc);

        // Text values, not numbers: "20" goes to every row's seconds label and to the dialog's
        // exercise time, and "10" goes to the dialog's rest time.
        timeSerie = "20";
        timePause = "10";

        // Every slot, including slot 15, is filled from the same z105 string, description, GIF and
        // video resources, so all eight rows show the same exercise.
        ejercicio01 = getResources().getString(R.string.z105);
        desc01 = getResources().getString(R.string.Desc_z105);
        gif01 = Gifs.z105;
        video01 = Videos.z105;

        ejercicio02 = getResources().getString(R.string.z105);
        desc02 = getResources().getString(R.string.Desc_z105);
        gif02 = Gifs.z105;
        video02 = Videos.z105;

        ejercicio03 = getResources().getString(R.string.z105);
        desc03 = getResources().getString(R.string.Desc_z105);
        gif03 = Gifs.z105;
        video03 = Videos.z105;

        ejercicio04 = getResources().getString(R.string.z105);
        desc04 = getResources().getString(R.string.Desc_z105);
        gif04 = Gifs.z105;
        video04 = Videos.z105;

        ejercicio05 = getResources().getString(R.string.z105);
        desc05 = getResources().getString(R.string.Desc_z105);
        gif05 = Gifs.z105;
        video05 = Videos.z105;

        ejercicio06 = getResources().getString(R.string.z105);
        desc06 = getResources().getString(R.string.Desc_z105);
        gif06 = Gifs.z105;
        video06 = Videos.z105;

        ejercicio07 = getResources().getString(R.string.z105);
        desc07 = getResources().getString(R.string.Desc_z105);
        gif07 = Gifs.z105;
        video07 = Videos.z105;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Each row label shows its slot's exercise name. The row ids run 01 to 07 and then 15,
        // matching the slot fields.
        TextView text01 = findViewById( R.id.text01 );
        text01.setText( ejercicio01 );

        TextView text02 = findViewById( R.id.text02 );
        text02.setText( ejercicio02 );

        TextView text03 = findViewById( R.id.text03 );
        text03.setText( ejercicio03 );

        TextView text04 = findViewById( R.id.text04 );
        text04.setText( ejercicio04 );

        TextView text05 = findViewById( R.id.text05 );
        text05.setText( ejercicio05 );

        TextView text06 = findViewById( R.id.text06 );
        text06.setText( ejercicio06 );

        TextView text07 = findViewById( R.id.text07 );
        text07.setText( ejercicio07 );

        TextView text15 = findViewById( R.id.text15 );
        text15.setText( ejercicio15 );

        // Glide loads each slot's GIF source string into its GifImageView, and the loads are tied
        // to this activity's lifecycle through Glide.with(this).
        GifImageView gifView01 = findViewById( R.id.gif01 );

        Glide.with(this)
                .load(gif01)
                .into(gifView01);

        GifImageView gifView02 = findViewById( R.id.gif02 );

        Glide.with(this)
                .load(gif02)
                .into(gifView02);

        GifImageView gifView03 = findViewById( R.id.gif03 );

        Glide.with(this)
                .load(gif03)
                .into(gifView03);

        GifImageView gifView04 = findViewById( R.id.gif04 );

        Glide.with(this)
                .load(gif04)
                .into(gifView04);

        GifImageView gifView05 = findViewById( R.id.gif05 );

        Glide.with(this)
                .load(gif05)
                .into(gifView05);

        GifImageView gifView06 = findViewById( R.id.gif06 );

        Glide.with(this)
                .load(gif06)
                .into(gifView06);

        GifImageView gifView07 = findViewById( R.id.gif07 );

        Glide.with(this)
                .load(gif07)
                .into(gifView07);

        GifImageView gifView15 = findViewById( R.id.gif15 );

        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        // Every row shows the same series length, because all of them read timeSerie.
        TextView secs01 = findViewById( R.id.secs01 );
        secs01.setText( timeSerie );

        TextView secs02 = findViewById( R.id.secs02 );
        secs02.setText( timeSerie );

        TextView secs03 = findViewById( R.id.secs03 );
        secs03.setText( timeSerie );

        TextView secs04 = findViewById( R.id.secs04 );
        secs04.setText( timeSerie );

        TextView secs05 = findViewById( R.id.secs05 );
        secs05.setText( timeSerie );

        TextView secs06 = findViewById( R.id.secs06 );
        secs06.setText( timeSerie );

        TextView secs07 = findViewById( R.id.secs07 );
        secs07.setText( timeSerie );

        TextView secs15 = findViewById( R.id.secs15 );
        secs15.setText( timeSerie );

        LinearLayout ex01 = findViewById( R.id.layoutEjer01 );
        LinearLayout ex02 = findViewById( R.id.layoutEjer02 );
        LinearLayout ex03 = findViewById( R.id.layoutEjer03 );
        LinearLayout ex04 = findViewById( R.id.layoutEjer04 );
        LinearLayout ex05 = findViewById( R.id.layoutEjer05 );
        LinearLayout ex06 = findViewById( R.id.layoutEjer06 );
        LinearLayout ex07 = findViewById( R.id.layoutEjer07 );
        LinearLayout ex15 = findViewById( R.id.layoutEjer15 );

        // A row tap sets both flags, so a running countdown cancels itself on its next tick. It
        // then opens DetailActCls with the slot's values under the keys titulo, desc, gif and
        // video. Because isCanceled is set, onStop does not mark the countdown for resuming, and
        // the user has to press play again.
        ex01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i01 = new Intent( Tabata06Act.this , DetailActCls.class );
                i01.putExtra("titulo",  ejercicio01 );
                i01.putExtra("desc", desc01 );
                i01.putExtra("gif", gif01 );
                i01.putExtra("video", video01 );
                startActivity(i01);
            }
        });

        ex02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i02 = new Intent( Tabata06Act.this , DetailActCls.class );
                i02.putExtra("titulo",  ejercicio02 );
                i02.putExtra("desc", desc02 );
                i02.putExtra("gif", gif02 );
                i02.putExtra("video", video02 );
                startActivity(i02);
            }
        });

        ex03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i03 = new Intent( Tabata06Act.this , DetailActCls.class );
                i03.putExtra("titulo",  ejercicio03 );
                i03.putExtra("desc", desc03 );
                i03.putExtra("gif", gif03 );
                i03.putExtra("video", video03 );
                startActivity(i03);
            }
        });

        ex04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i04 = new Intent( Tabata06Act.this , DetailActCls.class );
                i04.putExtra("titulo",  ejercicio04 );
                i04.putExtra("desc", desc04 );
                i04.putExtra("gif", gif04 );
                i04.putExtra("video", video04 );
                startActivity(i04);
            }
        });

        ex05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i05 = new Intent( Tabata06Act.this , DetailActCls.class );
                i05.putExtra("titulo",  ejercicio05 );
                i05.putExtra("desc", desc05 );
                i05.putExtra("gif", gif05 );
                i05.putExtra("video", video05 );
                startActivity(i05);
            }
        });

        ex06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i06 = new Intent( Tabata06Act.this , DetailActCls.class );
                i06.putExtra("titulo",  ejercicio06 );
                i06.putExtra("desc", desc06 );
                i06.putExtra("gif", gif06 );
                i06.putExtra("video", video06 );
                startActivity(i06);
            }
        });

        ex07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i07 = new Intent( Tabata06Act.this , DetailActCls.class );
                i07.putExtra("titulo",  ejercicio07 );
                i07.putExtra("desc", desc07 );
                i07.putExtra("gif", gif07 );
                i07.putExtra("video", video07 );
                startActivity(i07);
            }
        });

        ex15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i15 = new Intent( Tabata06Act.this , DetailActCls.class );
                i15.putExtra("titulo",  ejercicio15 );
                i15.putExtra("desc", desc15 );
                i15.putExtra("gif", gif15 );
                i15.putExtra("video", video15 );
                startActivity(i15);
            }
        });

        // The bar is rotated 180 degrees, which flips the direction it drains in as the progress
        // values fall toward zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer label shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        // A single TTSManager serves the whole screen. The pause, start and finish voice prompts
        // all queue through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById( R.id.buttonClose );
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it cancels the countdown and returns to
                // TabataActivity in the same way.
                onBackPressed();

            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DialogMenu is constructed with this activity as its context, and its constructor
                // is expected to show the menu.
                new DialogMenu(Tabata06Act.this);

            }
        });

        ImageView buttonEdit = findViewById( R.id.buttonEditar );
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit button sets only isPaused. onStop then sees a paused countdown and does
                // not arrange a resume, so returning from settings leaves the countdown stopped.
                isPaused = true;
                startActivity( new Intent ( getApplication(), UserSettingsActivity.class) );
            }
        });

        // The default preferences hold the voice switch "voz" and the whistle switch "pito". Both
        // read as true when they were never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences( this );
        ImageView buttonInfo = findViewById( R.id.buttonInfo );

        buttonInfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Constructing DialogInfo builds and shows the dialog. Dismissing it does not
                // restart the countdown, which stays paused until play is pressed.
                DialogInfo info = new DialogInfo( Tabata06Act.this);

            }
        } );

        ImageView play01 = findViewById( R.id.continuar );
        play01.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play calls start(), which continues from timeRemaining. After a pause or cancel
                // that is the last remaining time that was shown.
                start();
            }
        } );

        ImageView pause01 = findViewById( R.id.pausa );

        pause01.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The pause prompt is spoken only when voice is enabled. The countdown itself
                // stops on its next tick, when it sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString( R.string.sn_pause );
                    ttsManager.initQueue( sn_pause );
                }

                isPaused = true;

            }
        } );
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first; otherwise the new timer would cancel itself on its first tick. It
     * then builds a timer from timeRemaining with a 100 ms tick and starts it, and queues the
     * start voice prompt last.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Pause and cancel are only observed here, on the next 100 ms tick; only onStop
                // stops the timer from outside. timeRemaining is updated only while running, so the
                // value saved is the last tick before the pause.
                if (!isPaused && !isCanceled){
                    // Integer division drops the fraction, so 9950 ms shows "9" and 950 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second. For example, 7350 ms gives 73,
                    // and the full 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // The timer cancels itself from inside the tick. timeRemaining keeps the value
                    // from the last running tick, so the next start() resumes near where the
                    // display stopped.
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // The whistle plays only while the "pito" preference is on. It plays on the
                // application context, which outlives this activity once it finishes below.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle( getApplicationContext() );
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The voice prompt announces the first slot's exercise name.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue( ejercicio );
                }

                // Empties the bar, because the last tick may have left it a few tenths above zero.
                progressBar.setProgress(0);

                Intent act_next = new Intent ( Tabata06Act.this , ActivityFrags.class );
                startActivity( act_next );

                // Zero animation resources switch to the workout screen with no transition.
                overridePendingTransition( 0 , 0 );

                // finishAffinity closes this activity and the ones beneath it in the task that
                // share its affinity. Pressing back from ActivityFrags therefore does not return
                // to this preview.
                finishAffinity();

            }
        }.start();

        // The start prompt is queued after the timer has begun, so the timer does not wait for
        // speech.
        if (sharedPref.getBoolean("voz", true)) {

            String start2 = getResources().getString( R.string.start2 );
            ttsManager.initQueue( start2 );

        }

    }

    @Override
    public void onBackPressed () {
        // Cancels any running countdown on its next tick. Then it finishes this screen and opens
        // TabataActivity directly, so the routine list is the destination whatever the back stack
        // holds.
        isCanceled = true;
        finish();
        Intent back = new Intent( Tabata06Act.this , TabataActivity.class );
        startActivity(back);

    }

    /**
     * An inner class whose constructor builds and shows a bottom sheet-style dialog. The dialog
     * describes the routine from the static header ids and the series and rest times, so onCreate
     * must have run first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, so only the dialog layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width, with the height fitted to the content, anchored to the bottom by
            // the gravity set below.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView txtRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are string resource ids, so these calls use the resource
            // overload of setText.
            txtRutina.setText(textTitulo);
            TextView txtDesc = (TextView) dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);
            TextView txtEntreno = (TextView) dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are plain strings, so they are shown exactly as set in
            // onCreate.
            txtEntreno.setText(timeSerie);
            TextView txtDescanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            txtDescanso.setText(timePause);
            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // OK only dismisses the dialog. The dialog is also cancelable, so back or an
                    // outside tap closes it too.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() clears the pause flag that onStop set and continues from the saved
            // timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set in every case, so a tick that is already queued also sees the pause. This holds even
        // when no resume was arranged.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the timer from outside. After this, no tick or onFinish from it should open
            // ActivityFrags while the screen is hidden.
            countDownTimer.cancel();
        }
    }
}
