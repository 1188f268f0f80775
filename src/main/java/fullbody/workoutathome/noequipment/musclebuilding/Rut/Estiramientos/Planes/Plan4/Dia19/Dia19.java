/*
 * Shows day 19 of a stretching plan: fifteen exercises, each with a name, description, animation
 * and video reference, plus a countdown of 10000 ms that, when it runs out, plays optional whistle
 * and voice cues and opens ActivityFrags. onCreate fills public static fields with the day's
 * texts, resource ids and exercise data, binds them to the layout and wires every button; tapping
 * an exercise row pauses the countdown and opens DetailActCls with that exercise's data. start()
 * runs the countdown on a CountDownTimer that writes the time left back into timeRemaining, while
 * isPaused and isCanceled, set by buttons and lifecycle callbacks, make the timer cancel itself on
 * its next tick. onStop and onStart share resumeOnStart to pause a running countdown when the
 * screen is left and start it again from the saved time on return. Speech and whistle cues depend
 * on the "voz" and "pito" boolean preferences, both read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * A new instance starts its countdown from the full 10000 ms because timeRemaining is an instance
 * field, while the static fields keep whatever the most recent onCreate wrote into them.
 */
public class Dia19 extends AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate; the boolean "voz" and "pito" entries read
     * from it gate speech and the whistle, and both count as true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * String resource ids for the day, set in onCreate and read again by DialogInfo; being static,
     * they hold the values of the most recently created instance.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Day number and the exercise and rest lengths in seconds, kept as strings because this class
     * only puts them into TextViews; the countdown never reads them and runs from timeRemaining
     * instead.
     */
    public static String nDia, timeSerie, timePause;
    private TextView textView, textView2;
    public static int imagenFondo;
    /**
     * Speech helper, created and initialised in onCreate; each call on it is guarded by the "voz"
     * preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Fed by onTick with the time left in tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * timeRemaining starts at 10000 ms and is only lowered by onTick. Because of that, a new
     * start() after a pause resumes where the countdown stopped instead of restarting. Apart from
     * onStop, which cancels the kept timer, the two flags are the only way the countdown is
     * stopped.
     */
    private boolean isPaused = false; private boolean isCanceled = false;private long timeRemaining = 10000;
    /**
     * The timer most recently built by start(); it stays null until continuar is first tapped,
     * which is why onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a timer was running with neither flag set, and cleared by onStart
     * before it resumes, so a countdown the user paused by hand is not restarted on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Exercise names in list order, read from string resources in onCreate; ejercicio01 is also
     * the text spoken when the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Animation and video references copied from the Gifs and Videos constants; the animation is
     * loaded into its row, and both go to DetailActCls when the row is tapped.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Order matters here: the static fields are filled before the views read them, and sharedPref
     * and ttsManager are assigned before any button can call start() or speak, which holds because
     * clicks are delivered only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below; findViewById returns null for a
        // missing id and the setText or setOnClickListener that follows would throw a
        // NullPointerException.
        setContentView(R.layout.activity_clase_est_planes);


        // textCoach and textPlanes are not shown on the main screen; only DialogInfo displays
        // them.
        nDia = "19";
        textDia = R.string.dia19;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView imageFondo = (ImageView) findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);
        TextView textRutinaNom = (TextView) findViewById(R.id.titulo);
        textRutinaNom.setText(textRutina);
        TextView textRutinaDesc = (TextView) findViewById(R.id.desc);
        textRutinaDesc.setText(textDesc);
        TextView textDays= (TextView) findViewById(R.id.textDia);
        textDays.setText(nDia);

        // Display-only values: timeSerie fills every row's seconds label and the dialog, timePause
        // only the dialog.
        timeSerie = "20";
        timePause= "15";

        // Each slot takes all four values from one key, e.g. slot 1 uses est_06 for name,
        // description, animation and video; slots follow list order rather than key numbers, so
        // slot 2 is est_72 and slot 15 is est_08.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = Gifs.est_72;
        video02 = Videos.est_72;
        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = Gifs.est_71;
        video03 = Videos.est_71;
        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = Gifs.est_52;
        video06 = Videos.est_52;
        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = Gifs.est_29;
        video09 = Videos.est_29;
        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = Gifs.est_28;
        video10 = Videos.est_28;
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = Gifs.est_22;
        video13 = Videos.est_22;
        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = Gifs.est_09;
        video14 = Videos.est_09;
        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = Gifs.est_08;
        video15 = Videos.est_08;

        TextView t01 = (TextView) findViewById(R.id.text01); t01.setText(ejercicio01);
        TextView t02 = (TextView) findViewById(R.id.text02); t02.setText(ejercicio02);
        TextView t03 = (TextView) findViewById(R.id.text03); t03.setText(ejercicio03);
        TextView t04 = (TextView) findViewById(R.id.text04); t04.setText(ejercicio04);
        TextView t05 = (TextView) findViewById(R.id.text05); t05.setText(ejercicio05);
        TextView t06 = (TextView) findViewById(R.id.text06); t06.setText(ejercicio06);
        TextView t07 = (TextView) findViewById(R.id.text07); t07.setText(ejercicio07);
        TextView t08 = (TextView) findViewById(R.id.text08); t08.setText(ejercicio08);
        TextView t09 = (TextView) findViewById(R.id.text09); t09.setText(ejercicio09);
        TextView t10 = (TextView) findViewById(R.id.text10); t10.setText(ejercicio10);
        TextView t11 = (TextView) findViewById(R.id.text11); t11.setText(ejercicio11);
        TextView t12 = (TextView) findViewById(R.id.text12); t12.setText(ejercicio12);
        TextView t13 = (TextView) findViewById(R.id.text13); t13.setText(ejercicio13);
        TextView t14 = (TextView) findViewById(R.id.text14); t14.setText(ejercicio14);
        TextView t15 = (TextView) findViewById(R.id.text15); t15.setText(ejercicio15);

        // Glide loads each animation reference asynchronously into its row, with the request bound
        // to this activity's lifecycle.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01); Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02); Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03); Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04); Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05); Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06); Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07); Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08); Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09); Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10); Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11); Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12); Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13); Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14); Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15); Glide.with(this).load(gif15).into(gifImageView15);

        // All fifteen rows show the same duration, timeSerie.
        TextView secs01 = (TextView) findViewById(R.id.secs01); secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02); secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03); secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04); secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05); secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06); secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07); secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08); secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09); secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10); secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11); secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12); secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13); secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14); secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15); secs15.setText(timeSerie);

        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01); LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03); LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05); LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07); LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09); LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11); LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13); LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so a running countdown cancels itself on its next
        // tick and onStop finds isPaused set and leaves resumeOnStart false; timeRemaining is
        // kept, and tapping continuar after returning resumes from it. The four values travel as
        // extras under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio01 );intent.putExtra("desc", desc01 );intent.putExtra("gif", gif01); intent.putExtra("video", video01); startActivity(intent);
        }});
        // Rows 2 to 15 repeat row 1's listener with their own slot's values, so a change to one
        // listener has to be copied to all fifteen to keep the rows consistent.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio02 );intent.putExtra("desc", desc02 );intent.putExtra("gif", gif02);intent.putExtra("video", video02); startActivity(intent);
        }});
        layoutEjer03.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio03 );intent.putExtra("desc", desc03 );intent.putExtra("gif", gif03 );intent.putExtra("video", video03); startActivity(intent);
        }});
        layoutEjer04.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio04 );intent.putExtra("desc", desc04 );intent.putExtra("gif", gif04 );intent.putExtra("video", video04); startActivity(intent);
        }});
        layoutEjer05.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio05 );intent.putExtra("desc", desc05 );intent.putExtra("gif", gif05 );intent.putExtra("video", video05); startActivity(intent);
        }});
        layoutEjer06.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio06 );intent.putExtra("desc", desc06 );intent.putExtra("gif", gif06 );intent.putExtra("video", video06); startActivity(intent);
        }});
        layoutEjer07.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio07 );intent.putExtra("desc", desc07 );intent.putExtra("gif", gif07 );intent.putExtra("video", video07); startActivity(intent);
        }});
        layoutEjer08.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio08 );intent.putExtra("desc", desc08 );intent.putExtra("gif", gif08 );intent.putExtra("video", video08); startActivity(intent);
        }});
        layoutEjer09.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio09 );intent.putExtra("desc", desc09 );intent.putExtra("gif", gif09 );intent.putExtra("video", video09); startActivity(intent);
        }});
        layoutEjer10.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio10 );intent.putExtra("desc", desc10 );intent.putExtra("gif", gif10 );intent.putExtra("video", video10); startActivity(intent);
        }});
        layoutEjer11.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio11 );intent.putExtra("desc", desc11 );intent.putExtra("gif", gif11 );intent.putExtra("video", video11); startActivity(intent);
        }});
        layoutEjer12.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio12 );intent.putExtra("desc", desc12 );intent.putExtra("gif", gif12 );intent.putExtra("video", video12); startActivity(intent);
        }});
        layoutEjer13.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio13 );intent.putExtra("desc", desc13 );intent.putExtra("gif", gif13 );intent.putExtra("video", video13); startActivity(intent);
        }});
        layoutEjer14.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio14 );intent.putExtra("desc", desc14 );intent.putExtra("gif", gif14 );intent.putExtra("video", video14); startActivity(intent);
        }});
        layoutEjer15.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio15 );intent.putExtra("desc", desc15 );intent.putExtra("gif", gif15 );intent.putExtra("video", video15); startActivity(intent);
        }});

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it fills and empties from the opposite end.
        progressBar.setRotation(180f);
        // textView shows whole seconds left and textView2 the start prompt, which the first
        // running tick clears.
        textView = (TextView) findViewById(R.id.timer); textView2 = (TextView) findViewById(R.id.timer2); textView2.setText(R.string.start);
        // Initialised here so the helper exists before any start() or pause cue tries to speak.
        ttsManager = new TTSManager(); ttsManager.init(this);

        // Close goes through onBackPressed, so it also cancels the countdown and opens Plan4Est.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose); buttonClose.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {onBackPressed();}});
        // The menu dialog leaves both flags untouched, so a running countdown keeps ticking behind
        // it.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu); buttonMenu.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {new DialogMenu(Dia19.this);}});
        ImageView buttonEdit = (ImageView) findViewById(R.id.buttonEditar); buttonEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before opening settings means onStop finds isPaused set and leaves
                // resumeOnStart false, so after returning the countdown stays paused until
                // continuar is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The countdown is paused while the info dialog shows, and dismissing the dialog does not
        // start it again.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo); buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog; the reference is not used
                // afterwards.
                DialogInfo dialog = new DialogInfo(Dia19.this);
            }
        });

        // Starts or resumes the countdown from timeRemaining: the first tap runs the full 10000
        // ms, a later tap runs whatever a pause left.
        ImageView continuar = (ImageView) findViewById(R.id.continuar); continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa); pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause cue is queued first; the flag then makes a running timer cancel itself
                // on its next tick, leaving timeRemaining at the last value it wrote.
                if (sharedPref.getBoolean("voz", true)) { String inicio = getResources().getString(R.string.sn_pause); ttsManager.initQueue(inicio); }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Builds a fresh timer for whatever time is left, so resuming continues instead of restarting:
     * paused at 6400 ms, the next call runs a 6400 ms countdown. Clearing both flags first is
     * required, or the new timer's first tick would find them set and cancel at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long millis = timeRemaining;
        // Ticks are asked for every 100 ms, which bounds how late a pause or cancel takes effect
        // and matches the tenth-of-a-second progress scale.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long milisUntilFinished) {
                // Pause and cancel are polled here rather than acted on directly: with either flag
                // set, the tick cancels the timer without touching the display or timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows "9" and 950 ms shows "0".
                    textView.setText(String.valueOf(milisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100, 7350 ms gives 73.
                    int progress = (int) (milisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = milisUntilFinished; // Guarda el tiempo restante
                } else {
                    // Cancels this timer from inside its own tick; resuming depends on start()
                    // creating a new timer rather than restarting this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays before the voice names the first exercise, each only when its
                // preference allows.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) { String ui = ejercicio01; ttsManager.initQueue(ui); }
                // Empties the bar, since the last tick before finishing does not report zero.
                progressBar.setProgress(0);

                // ActivityFrags opens with no transition animation, then finishAffinity closes
                // this activity together with those below it in the task that share its affinity,
                // so going back from the exercises does not return here.
                Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued right after the timer begins, on every call, resumes included.
        if (sharedPref.getBoolean("voz", true)) {String ui = getResources().getString(R.string.start2); ttsManager.initQueue(ui);}
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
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
        isPaused = true;
        // The null check covers leaving the screen before continuar was ever tapped, when no timer
        // exists yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia19.this, Plan4Est.class));
    }
    /**
     * Inner class so it can read the day's static fields; building one shows a bottom-anchored
     * sheet with day number, plan, routine, description, exercise and rest times and coach text.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, the sheet also closes on back or a tap outside it, in addition to
            // the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content, slid in with the DialogAnimation style
            // and pinned to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The int fields are passed to setText as string resource ids, while nDia, timeSerie
            // and timePause are set as plain text.
            TextView textView1 = (TextView) dialog.findViewById(R.id.textDia); textView1.setText(nDia);
            TextView textView2 = (TextView) dialog.findViewById(R.id.textPlanes); textView2.setText(textPlanes);
            TextView textView3 = (TextView) dialog.findViewById(R.id.textRutina); textView3.setText(textRutina);
            TextView textView4 = (TextView) dialog.findViewById(R.id.textDesc); textView4.setText(textDesc);
            TextView textView5 = (TextView) dialog.findViewById(R.id.textTimeEx); textView5.setText(timeSerie);
            TextView textView6 = (TextView) dialog.findViewById(R.id.textTimeRest); textView6.setText(timePause);
            TextView textView7 = (TextView) dialog.findViewById(R.id.textCoach); textView7.setText(textCoach);
            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { dialog.dismiss(); } });
            dialog.show();
        }
    }
}
