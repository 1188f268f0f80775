/*
 * Fills a set of public static fields with the day's labels, timings and fifteen exercise entries,
 * then copies them into the layout and into the extras of the detail intents. One pair of flags,
 * isPaused and isCanceled, is shared by the buttons, the lifecycle methods and the timer's tick
 * callback. When any handler sets one, the next tick cancels the timer, and start() clears both
 * and builds a new timer from timeRemaining. Each running tick saves the milliseconds left into
 * timeRemaining, so a halted countdown picks up where it stopped. onStop and onStart use
 * resumeOnStart to restart only a countdown that was running when the screen was left. Both the
 * back key and the close button lead to Plan1Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16;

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
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for day 16 of a stretching plan. It lists 15 exercises, runs a 10-second countdown, then
 * opens ActivityFrags to start the routine. The countdown stops through isPaused and isCanceled
 * flags; the kept timer reference is only used to pause it when the screen is left.
 */
public class Dia16 extends AppCompatActivity {
    /**
     * Countdown labels: textView shows whole seconds left, and textView2 shows the start prompt
     * until the first running tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Countdown bar, set to the milliseconds left divided by 100 on each running tick and to 0 on
     * finish.
     */
    private ProgressBar progressBar;

    /**
     * Default shared preferences. "voz" gates the TTS prompts and "pito" gates the whistle; both
     * are read with true as the default, so a missing key turns the feature on.
     */
    private SharedPreferences sharedPref;

    /**
     * Created and initialised in onCreate; start(), the pause button and onFinish queue text on
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and row handlers and by onStop; start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row handlers and by onBackPressed. Like isPaused, it makes the next tick cancel
     * the timer, it blocks the auto-resume in onStop, and start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Latest timer built by start(). It stays null until continuar is first tapped, which is why
     * onStop checks it before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that caught a running countdown and the next onStart, which
     * clears it before restarting.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts down from: 10000 at first, then the value of the last
     * running tick. For example, after a halt at 6400 the resumed countdown shows 6 and the bar
     * 64.
     */
    private long timeRemaining = 10000;
    /**
     * Static, so these belong to the class, outlive this instance and are rewritten on every
     * onCreate. nDia, timeSerie and timePause are text shown as-is, and videoNN is passed as the
     * "video" extra of row NN.
     */
    public static String nDia, timeSerie, timePause, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * ejercicioNN holds the localised name, descNN the description and gifNN the image source
     * Glide loads for row NN. ejercicio01 is also the text onFinish speaks.
     */
    public static String ejercicio01, gif01, desc01, ejercicio02, gif02, desc02, ejercicio03, gif03, desc03, ejercicio04, gif04, desc04, ejercicio05, gif05, desc05, ejercicio06, gif06, desc06, ejercicio07, gif07, desc07, ejercicio08, gif08, desc08, ejercicio09, gif09, desc09, ejercicio10, gif10, desc10, ejercicio11, gif11, desc11, ejercicio12, gif12, desc12, ejercicio13, gif13, desc13,  ejercicio14, gif14, desc14, ejercicio15, gif15, desc15;

    /**
     * These hold resource IDs rather than text. The string IDs go to TextView.setText(int), which
     * resolves them, and imagenFondo is a drawable ID for the header image.
     */
    public static int textDia, textRutina, textCoach, textPlanes, textDesc, imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so turning the device does not rotate this layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as text, shown in the header and in the info dialog.
        nDia ="16";

        // DialogInfo reads these static IDs again through Dia16.textPlanes and the like, so they
        // must be set before the info button can open it.
        textDia = R.string.dia16;
        textRutina = R.string.musculo_6;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // Header image, title and description come from the resource IDs just set.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiaa = findViewById(R.id.textDia);
        textDiaa.setText(nDia);

        // Every row gets the same two values: timeSerie fills all fifteen secs views and the info
        // dialog, while timePause appears only in the dialog.
        timeSerie = "30";
        timePause = "15";

        // Each entry takes four values from one key: name and description from string resources,
        // and image and video from the Gifs and Videos constants. The number NN ties the entry to
        // the text, gif, secs and layout views with the same number below.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = Gifs.est_07;
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = Gifs.est_28;
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = Gifs.est_29;
        video03 = Videos.est_29;

        ejercicio04= getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = Gifs.est_33;
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = Gifs.est_34;
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = Gifs.est_35;
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = Gifs.est_36;
        video07 = Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = Gifs.est_37;
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = Gifs.est_38;
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = Gifs.est_43;
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = Gifs.est_44;
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = Gifs.est_56;
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = Gifs.est_57;
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;

        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = Gifs.est_07;
        video15 = Videos.est_07;

        // Row names. If any ID from text01 to text15 were missing from activity_clase_est_planes,
        // findViewById would return null and setText would throw.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide is given this activity, so each image load is tied to this screen's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie text.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // The whole layout of each row is its tap target.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // A row tap halts a running countdown through both flags before opening the detail screen.
        // Because isPaused is already set when onStop runs, resumeOnStart stays false, and coming
        // back needs a tap on continuar.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Extras are keyed titulo, desc, gif and video; the other fourteen handlers differ
                // only in the row number.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotated 180 degrees, so the fill runs from the end opposite its default direction.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shown until the first running tick of start() replaces it with an empty string.
        textView2.setText(R.string.start);

        // One manager per activity; it must exist before start() or the pause button can use it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the close button also sets isCanceled and opens
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu dialog and leaves isPaused and isCanceled as they are.
                new DialogMenu(Dia16.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first, so the countdown cannot finish and open the routine while settings
                // are shown; onStop then leaves resumeOnStart false.
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any click can be handled, which start() and the pause handler rely on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so only this flag halts the countdown. It
                // stays halted after the dialog closes until continuar is tapped.
                isPaused=true;
                new DialogInfo(Dia16.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts, or resumes from timeRemaining, with both flags cleared.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause prompt before setting the flag; the timer itself stops on its
                // next tick.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so only
        // the superclass handling runs.
        onNewIntent(getIntent());
    }
    /**
     * Non-static inner class built with the activity as its context, reading the outer static
     * fields. Constructing it shows the dialog at once, so callers keep no reference.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, so this order
            // matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            Window window = dialog.getWindow();
            // Full width, with the height fitted to the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The animation style and bottom gravity make the dialog appear along the bottom edge.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            // Filled from the static fields set in onCreate; the int fields go through
            // setText(int) as string resources.
            TextView textDiaa = dialog.findViewById(R.id.textDia);
            textDiaa.setText(nDia);
            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            textPlanes2.setText(Dia16.textPlanes);
            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(Dia16.textRutina);
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(Dia16.textDesc);

            TextView textSeries3 = dialog.findViewById(R.id.textTimeEx);
            textSeries3.setText(timeSerie);
            TextView textRest3 = dialog.findViewById(R.id.textTimeRest);
            textRest3.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(Dia16.textCoach);

            // OK only dismisses. Since the info button already set isPaused, closing the dialog
            // does not resume the countdown.
            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown last, after every view is filled.
            dialog.show();
        }
    }
    /**
     * Clears both flags, then counts down from timeRemaining with 100 as the tick interval
     * argument. When the countdown runs out, it opens ActivityFrags and ends this screen.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Read once before the timer starts; ticks overwrite timeRemaining, not this copy.
        long  time= timeRemaining;
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                // Apart from onStop, which cancels it through its field, the CountDownTimer is not
                // stopped from outside. Each tick checks the flags and cancels itself.
                if (isPaused || isCanceled) {
                    // The timer is cancelled from inside its own callback. timeRemaining keeps the
                    // previous tick's value, so a resume repeats about one tick.
                    cancel();
                } else {
                    // Integer division floors the seconds: 9950 ms shows 9, and anything under
                    // 1000 ms shows 0.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // 10000 ms gives 100 and 6400 gives 64, so the bar drops about one step per
                    // tick.
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a later start() resumes from the last value
                    // shown, not from 10 seconds.
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                // Both cues read the preferences at finish time, so a setting changed during the
                // countdown still takes effect.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the routine opens.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before leaving.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia16.this, ActivityFrags.class);
                startActivity(intent);
                // Removes the transition animation between this screen and the routine.
                overridePendingTransition(0,0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from the routine does not return to this countdown.
                finishAffinity();
            }
        }.start();
        // The start prompt is queued right after the timer starts, including on a resume from
        // onStart.
        if (sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so only a later onStop that catches a running countdown can
            // arm it again.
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
            // Only a countdown that is still running counts; one halted by a button stays halted.
            resumeOnStart = true;
        }
        // Set whether or not a countdown ran; start() clears it on resume.
        isPaused = true;
        if (countDownTimer != null) {
            // Direct cancel, so the timer stops at once instead of on its next tick.
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back handling: super is not called, so this screen finishes and opens
     * Plan1Est instead of returning to whatever started it.
     */
    @Override
    public void onBackPressed() {
        // Makes any pending tick cancel the timer, and the onStop that follows leaves
        // resumeOnStart false.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia16.this, Plan1Est.class));
    }

}
