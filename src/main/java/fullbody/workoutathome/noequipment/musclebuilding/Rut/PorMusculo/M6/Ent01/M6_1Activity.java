/*
 * Shows one fixed routine of fifteen exercises and runs a short countdown before the routine
 * itself opens. onCreate fills public static fields with each exercise's name, description, gif
 * and video. It picks the work and rest seconds from level flags in the "Workout" preferences,
 * binds everything to the list rows, and makes each row open DetailActCls for its slot. The
 * countdown starts only from the continue button or from onStart after a stop: start() builds a
 * timer from timeRemaining, each tick stores the time left, and a pause or cancel flag makes the
 * next tick cancel that timer. When the timer reaches zero it opens ActivityFrags and calls
 * finishAffinity, while onStop and onStart share resumeOnStart so a countdown running when the
 * screen is left picks up from its last tick on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Instance fields drive the countdown. The public static fields hold the current routine's data,
 * so every instance shares them and each onCreate overwrites them.
 */
public class M6_1Activity extends AppCompatActivity {

    /**
     * Preferences file "Workout", read only for the level1, level2 and level3 keys. It is separate
     * from sharedPref, the default preferences that hold the sound switches.
     */
    SharedPreferences sp;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. start(), onFinish and the pause button queue speech on
     * it only while the "voz" preference is true.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by the pause, edit, info and row buttons and by onStop, and isCanceled by
     * the rows and onBackPressed. Either one makes the next tick cancel its timer, and start()
     * clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the timer from the latest start() call. It stays null until the first start, which is
     * why onStop checks it before reading or cancelling it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a timer existed and neither flag was set. onStart consumes it once
     * and restarts the countdown.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds left in the pre-start countdown: 10000 at first, then overwritten on every
     * unpaused tick. Each start() therefore resumes from the last stored tick rather than from the
     * full ten seconds, and nothing here resets it back to 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences, assigned in onCreate before any listener can fire. "voz" and "pito" are
     * read from it with a default of true, so speech and whistle are on unless a false value was
     * stored.
     */
    private SharedPreferences sharedPref;

    /**
     * Work and rest lengths in seconds, as strings because they go straight into setText. If no
     * level flag is true, they keep whatever the class already held, which is null the first time
     * the class is used.
     */
    public static String timeSerie, timePause;

    /**
     * Resource ids, not text, for the background, title and description. DialogInfo later reads
     * textTitulo and textDesc from these statics.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * Slot NN in each of these four groups describes the same exercise. The slot number matches
     * the textNN, gifNN, secsNN and layoutEjerNN views bound in onCreate.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Description text, passed as the "desc" extra to DetailActCls and not shown on this screen
     * itself.
     */
    public static String
            desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Gif sources as strings taken from Gifs. Glide loads them into the list, and they are also
     * passed as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Entries from Videos, used only as the "video" extra when a row opens DetailActCls.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stored in statics rather than locals so the info dialog can show the same title and
        // description later.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_20;

        // Imagen de fondo
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        // Titulo
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        // Descripcion
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Niveles
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3. For example,
        // level1 gives 30 s work and 60 s rest, level2 gives 40 and 50, and level3 gives 50 and
        // 40.
        if (level1[0]) {
            timeSerie = "30";
            timePause = "60";
        } else if (level2[0]) {
            timeSerie = "40";
            timePause = "50";
        } else if (level3[0]) {
            timeSerie = "50";
            timePause = "40";
        }

        // Ejercicio 01
        ejercicio01 = getResources().getString(R.string.z02);
        // Each block fills one slot from a string resource plus the matching Gifs and Videos
        // entries. The slot order here is the order on screen, and only slot 01's name is spoken
        // when the countdown ends.
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        // Ejercicio 02
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;
        // Ejercicio 03
        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;
        // Ejercicio 04
        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;
        // Ejercicio 05
        ejercicio05 = getResources().getString(R.string.z22);
        desc05 = getResources().getString(R.string.Desc_z22);
        gif05 = Gifs.z22;
        video05 = Videos.z22;
        // Ejercicio 06
        ejercicio06 = getResources().getString(R.string.z34);
        desc06 = getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34;
        video06 = Videos.z34;
        // Ejercicio 07
        ejercicio07 = getResources().getString(R.string.z59);
        desc07 = getResources().getString(R.string.Desc_z59);
        gif07 = Gifs.z59;
        video07 = Videos.z59;
        // Ejercicio 08
        ejercicio08 = getResources().getString(R.string.z88);
        desc08 = getResources().getString(R.string.Desc_z88);
        gif08 = Gifs.z88;
        video08 = Videos.z88;
        // Ejercicio 09
        ejercicio09 = getResources().getString(R.string.z89);
        desc09 = getResources().getString(R.string.Desc_z89);
        gif09 = Gifs.z89;
        video09 = Videos.z89;
        // Ejercicio 10
        ejercicio10 = getResources().getString(R.string.z91);
        desc10 = getResources().getString(R.string.Desc_z91);
        gif10 = Gifs.z91;
        video10 = Videos.z91;
        // Ejercicio 11
        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;
        // Ejercicio 12
        ejercicio12 = getResources().getString(R.string.z56);
        desc12 = getResources().getString(R.string.Desc_z56);
        gif12 = Gifs.z56;
        video12 = Videos.z56;
        // Ejercicio 13
        ejercicio13 = getResources().getString(R.string.z38);
        desc13 = getResources().getString(R.string.Desc_z38);
        gif13 = Gifs.z38;
        video13 = Videos.z38;
        // Ejercicio 14
        ejercicio14 = getResources().getString(R.string.z101);
        desc14 = getResources().getString(R.string.Desc_z101);
        gif14 = Gifs.z101;
        video14 = Videos.z101;
        // Ejercicio 15
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;


        //LAYOUT-LIST
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle. Each gifNN string is the
        // source for the view with the same number.
        GifImageView gifImage01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImage01);
        GifImageView gifImage02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImage02);
        GifImageView gifImage03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImage03);
        GifImageView gifImage04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImage04);
        GifImageView gifImage05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImage05);
        GifImageView gifImage06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImage06);
        GifImageView gifImage07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImage07);
        GifImageView gifImage08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImage08);
        GifImageView gifImage09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImage09);
        GifImageView gifImage10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImage10);
        GifImageView gifImage11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImage11);
        GifImageView gifImage12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImage12);
        GifImageView gifImage13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImage13);
        GifImageView gifImage14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImage14);
        GifImageView gifImage15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImage15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // Every row gets the same pattern. It sets both flags, so a running countdown cancels on
        // its next tick and onStop will not arm resumeOnStart, then passes titulo, desc, gif and
        // video for that slot to DetailActCls.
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

        // Because isCanceled is set along with isPaused, coming back from the detail screen leaves
        // the countdown stopped at its last tick until continuar is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored; ticks lower its progress as time runs
        // out.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first unpaused tick clears it.
        textView2.setText(R.string.start);

        // TTS
        ttsManager = new TTSManager();
        // Initialised here, before any button can call start() or the pause listener and queue
        // speech.
        ttsManager.init(this);


        // Botón cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so closing also sets isCanceled and returns to
                // M6HomeActivity.
                onBackPressed();
            }
        });

        // Botón menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs DialogMenu with this activity as its argument. The instance is
                // not kept, and no flag is set, so a running countdown keeps going.
                DialogMenu dialogMenu = new DialogMenu(M6_1Activity.this);
            }
        });

        // Botón editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. Leaving for the settings screen runs onStop, which sees
                // the pause and so does not arm resumeOnStart, and the countdown stays stopped on
                // return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón informacion
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not stop the activity, so onStop does not run. The countdown halts
                // through the flag on its next tick and stays at that value until continuar.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(M6_1Activity.this);
            }
        });

        // Botón contnuar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        // start() clears both flags and builds a new timer from timeRemaining. After a pause at
        // 4200 ms, for example, the new countdown runs for 4200 ms, not ten seconds.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar el entrenamiento
                start();
            }
        });

        // Botón pausa
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pause phrase only when "voz" is on. The pause itself happens
                    // through the flag either way.
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

                // Pausar el entrenamiento
                isPaused = true;
            }
        });

        // Procesar el intent de inicio
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, creates a CountDownTimer with timeRemaining and 100, starts it and stores
     * it in countDownTimer. Only after that does it queue the start phrase when "voz" is on. Each
     * call makes a fresh timer object.
     */
    private void start() {
        // Reiniciar los flags de pausa y cancelación
        isPaused = false;
        isCanceled = false;

        // Configurar la duración del temporizador (timeRemaining es un campo de instancia)
        long duration = timeRemaining;

        // Crear un temporizador cuenta regresiva
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are checked on each tick, because only onStop cancels the timer
                // through its field.
                if (!isPaused && !isCanceled) {
                    // Actualizar las variables de texto con la cuenta regresiva
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Convertir a segundos
                    // Clears the start label on every running tick.
                    textView2.setText("");

                    // Actualizar la progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress is the remaining time in tenths of a second: 10000 ms gives 100 and
                    // 7450 ms gives 74. The label above truncates the same 7450 ms to 7.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer from its own tick. timeRemaining keeps the value from the
                    // last unpaused tick, which the next start() uses.
                    cancel();
                }
            }

            // Reached when the countdown runs out without being cancelled. It plays the optional
            // whistle, speaks the first exercise, empties the bar and moves to ActivityFrags.
            @Override
            public void onFinish() {
                // Sonido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first slot's name only.
                    String mensaje = ejercicio01;
                    ttsManager.initQueue(mensaje);
                }

                // Establecer la progreso en 0
                progressBar.setProgress(0);

                // Cambiar actividad
                Intent intent = new Intent(M6_1Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Zero enter and exit animations, so the switch to ActivityFrags is immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those beneath it in the task with the
                // same affinity, so going back from ActivityFrags does not return to this
                // countdown.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, and only when "voz" is on.
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.start2);
            ttsManager.initQueue(mensaje);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so one stop leads to at most one restart.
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
            // For example, leaving with 6300 ms stored arms this, and onStart later builds a timer
            // for 6300 ms.
            resumeOnStart = true;
        }
        // Set only after the check above has read the old value. Setting it first would mean
        // resumeOnStart is never armed.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the latest timer directly, since no further tick may arrive to see the flag
            // while the screen is stopped.
            countDownTimer.cancel();
        }
    }

    /**
     * Back sets isCanceled so a running timer stops on its next tick, then finishes this screen
     * and opens M6HomeActivity. super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, M6HomeActivity.class));
    }

    // DIALOG INFORMACION
    public class DialogInfo {
        /**
         * Builds and shows the dialog entirely in the constructor. Callers only write new
         * DialogInfo(context) and do not keep the instance.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the dialog_info layout
            // draws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width with content height, then given the DialogAnimation style and pinned to
            // the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView t01 = dialog.findViewById(R.id.textRutina);
            // Title and description come from the resource ids in the statics. The two times are
            // the level-based strings chosen in onCreate.
            t01.setText(textTitulo);
            TextView t02 = dialog.findViewById(R.id.textDesc);
            t02.setText(textDesc);
            TextView t03 = dialog.findViewById(R.id.textTimeEx);
            t03.setText(timeSerie);
            TextView t04 = dialog.findViewById(R.id.textTimeRest);
            t04.setText(timePause);
            TextView t05 = dialog.findViewById(R.id.textCoach);
            t05.setText(R.string.espacio);

            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog. The countdown stays halted because the
                    // info button already set isPaused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
