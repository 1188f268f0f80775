/*
 * Shows one fixed routine of fifteen exercises and runs a ten-second get-ready countdown before
 * handing off to ActivityFrags. onCreate reads the level flags from the "Workout" preferences to
 * choose the work and rest seconds. It fills the public static name, description, gif and video
 * fields from resources and binds them to list rows, and each row opens DetailActCls. start()
 * builds a fresh timer from timeRemaining, and the isPaused and isCanceled flags make the next
 * tick cancel it. onStart restarts the countdown only if onStop found it running, and the "voz"
 * and "pito" keys of the default preferences gate the voice prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent08Act extends AppCompatActivity {
    /**
     * Created and initialised in onCreate; every spoken prompt on this screen is queued through
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and edit buttons, by row taps and by onStop, and cleared only by
     * start(). While it is true, the next tick cancels the timer instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect as isPaused on ticks and in onStop. It is set when a row tap or back
     * leaves this screen, and cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), and each start() replaces it with a new instance. onStop uses
     * the null check to tell whether a countdown was ever begun.
     */
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left in the countdown, starting at ten seconds. Every running tick overwrites
     * it, so a restart continues from the last shown value: pausing at 6,300 ms and tapping
     * continue builds a new 6,300 ms timer. It is an instance field, so a new instance of the
     * screen starts again at 10,000.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences holding the "voz" and "pito" switches. This is a separate store from sp,
     * which holds the level flags.
     */
    private SharedPreferences sharedPref;

    /**
     * Exercise names by slot. Slot n pairs with the views text n, gif n, secs n and layoutEjer n.
     * The fields are static, so each onCreate overwrites the values left by any earlier instance.
     */
    public static String
            ejercicio01,
            ejercicio02,
            ejercicio03,
            ejercicio04,
            ejercicio05,
            ejercicio06,
            ejercicio07,
            ejercicio08,
            ejercicio09,
            ejercicio10,
            ejercicio11,
            ejercicio12,
            ejercicio13,
            ejercicio14,
            ejercicio15;
    /**
     * Resource ids rather than text, stored here so DialogInfo can show the same title and
     * description as the screen.
     */
    public static int imagenFondo, textTitulo, textDesc;
    public static String
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Work and rest seconds kept as display text, never parsed here. They are shown in every secs
     * view and in the info dialog.
     */
    public static String
            timeSerie, timePause;

    /**
     * Gif locations passed both to Glide for the list and to DetailActCls as the "gif" extra. The
     * video fields below travel only as the "video" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * The "Workout" preferences store, read once in onCreate for the three level flags.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Ids go into the statics first, so the views below and DialogInfo read the same values.
        imagenFondo = R.drawable.efective_08;
        textTitulo = R.string.efective_08;
        textDesc = R.string.Desc_efective;
        ImageView image = this.findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView textoTitulo = this.findViewById(R.id.titulo);
        textoTitulo.setText(textTitulo);
        TextView textoDesc = this.findViewById(R.id.desc);
        textoDesc.setText(textDesc);

        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag defaults to false when the key has never been written.
        final boolean[] isLevel1 = {sp.getBoolean("level1", false)};
        final boolean[] isLevel2 = {sp.getBoolean("level2", false)};
        final boolean[] isLevel3 = {sp.getBoolean("level3", false)};

        // Flags are tested in order, so when several are true the first wins. For example, level1
        // and level3 both true gives 45 s of work and 75 s of rest. When none is true, both
        // strings keep the value an earlier instance left, or null if none was ever set.
        if (isLevel1[0]) {
            timeSerie = "45";
            timePause = "75";
        } else if (isLevel2[0]) {
            timeSerie = "55";
            timePause = "65";
        } else if (isLevel3[0]) {
            timeSerie = "65";
            timePause = "55";
        }

        // Each slot fills four parallel statics from one key. The string resource, its description
        // and the Gifs and Videos constants share that key, so they stay in step.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z81);
        desc02 = getResources().getString(R.string.Desc_z81);
        gif02 = Gifs.z81;
        video02 = Videos.z81;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = Gifs.z05;
        video04 = Videos.z05;

        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = Gifs.z06;
        video05 = Videos.z06;

        ejercicio06 = getResources().getString(R.string.z08);
        desc06 = getResources().getString(R.string.Desc_z08);
        gif06 = Gifs.z08;
        video06 = Videos.z08;

        ejercicio07 = getResources().getString(R.string.z13);
        desc07 = getResources().getString(R.string.Desc_z13);
        gif07 = Gifs.z13;
        video07 = Videos.z13;

        ejercicio08 = getResources().getString(R.string.z14);
        desc08 = getResources().getString(R.string.Desc_z14);
        gif08 = Gifs.z14;
        video08 = Videos.z14;

        ejercicio09 = getResources().getString(R.string.z16);
        desc09 = getResources().getString(R.string.Desc_z16);
        gif09 = Gifs.z16;
        video09 = Videos.z16;

        ejercicio10 = getResources().getString(R.string.z20);
        desc10 = getResources().getString(R.string.Desc_z20);
        gif10 = Gifs.z20;
        video10 = Videos.z20;

        ejercicio11 = getResources().getString(R.string.z24);
        desc11 = getResources().getString(R.string.Desc_z24);
        gif11 = Gifs.z24;
        video11 = Videos.z24;

        ejercicio12 = getResources().getString(R.string.z25);
        desc12 = getResources().getString(R.string.Desc_z25);
        gif12 = Gifs.z25;
        video12 = Videos.z25;

        ejercicio13 = getResources().getString(R.string.z26);
        desc13 = getResources().getString(R.string.Desc_z26);
        gif13 = Gifs.z26;
        video13 = Videos.z26;

        ejercicio14 = getResources().getString(R.string.z27);
        desc14 = getResources().getString(R.string.Desc_z27);
        gif14 = Gifs.z27;
        video14 = Videos.z27;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Row titles come from the statics filled above, so the same text is later passed to
        // DetailActCls.
        TextView textoEjercicio01 = this.findViewById(R.id.text01);
        textoEjercicio01.setText(ejercicio01);
        TextView textoEjercicio02 = this.findViewById(R.id.text02);
        textoEjercicio02.setText(ejercicio02);
        TextView textoEjercicio03 = this.findViewById(R.id.text03);
        textoEjercicio03.setText(ejercicio03);
        TextView textoEjercicio04 = this.findViewById(R.id.text04);
        textoEjercicio04.setText(ejercicio04);
        TextView textoEjercicio05 = this.findViewById(R.id.text05);
        textoEjercicio05.setText(ejercicio05);
        TextView textoEjercicio06 = this.findViewById(R.id.text06);
        textoEjercicio06.setText(ejercicio06);
        TextView textoEjercicio07 = this.findViewById(R.id.text07);
        textoEjercicio07.setText(ejercicio07);
        TextView textoEjercicio08 = this.findViewById(R.id.text08);
        textoEjercicio08.setText(ejercicio08);
        TextView textoEjercicio09 = this.findViewById(R.id.text09);
        textoEjercicio09.setText(ejercicio09);
        TextView textoEjercicio10 = this.findViewById(R.id.text10);
        textoEjercicio10.setText(ejercicio10);
        TextView textoEjercicio11 = this.findViewById(R.id.text11);
        textoEjercicio11.setText(ejercicio11);
        TextView textoEjercicio12 = this.findViewById(R.id.text12);
        textoEjercicio12.setText(ejercicio12);
        TextView textoEjercicio13 = this.findViewById(R.id.text13);
        textoEjercicio13.setText(ejercicio13);
        TextView textoEjercicio14 = this.findViewById(R.id.text14);
        textoEjercicio14.setText(ejercicio14);
        TextView textoEjercicio15 = this.findViewById(R.id.text15);
        textoEjercicio15.setText(ejercicio15);

        // Glide loads each gif location string into its GifImageView row.
        GifImageView gifView01 = this.findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = this.findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = this.findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = this.findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = this.findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = this.findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = this.findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = this.findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = this.findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = this.findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = this.findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = this.findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = this.findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = this.findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = this.findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);
        
        // Every row shows the same timeSerie; nothing on this screen sets a per-exercise duration.
        TextView textoTime01 = this.findViewById(R.id.secs01);
        textoTime01.setText(timeSerie);
        TextView textoTime02 = this.findViewById(R.id.secs02);
        textoTime02.setText(timeSerie);
        TextView textoTime03 = this.findViewById(R.id.secs03);
        textoTime03.setText(timeSerie);
        TextView textoTime04 = this.findViewById(R.id.secs04);
        textoTime04.setText(timeSerie);
        TextView textoTime05 = this.findViewById(R.id.secs05);
        textoTime05.setText(timeSerie);
        TextView textoTime06 = this.findViewById(R.id.secs06);
        textoTime06.setText(timeSerie);
        TextView textoTime07 = this.findViewById(R.id.secs07);
        textoTime07.setText(timeSerie);
        TextView textoTime08 = this.findViewById(R.id.secs08);
        textoTime08.setText(timeSerie);
        TextView textoTime09 = this.findViewById(R.id.secs09);
        textoTime09.setText(timeSerie);
        TextView textoTime10 = this.findViewById(R.id.secs10);
        textoTime10.setText(timeSerie);
        TextView textoTime11 = this.findViewById(R.id.secs11);
        textoTime11.setText(timeSerie);
        TextView textoTime12 = this.findViewById(R.id.secs12);
        textoTime12.setText(timeSerie);
        TextView textoTime13 = this.findViewById(R.id.secs13);
        textoTime13.setText(timeSerie);
        TextView textoTime14 = this.findViewById(R.id.secs14);
        textoTime14.setText(timeSerie);
        TextView textoTime15 = this.findViewById(R.id.secs15);
        textoTime15.setText(timeSerie);

        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Setting both flags makes a running countdown cancel at its next tick. Because the flags
        // are set before onStop runs, resumeOnStart stays false, so coming back from the detail
        // screen leaves the countdown stopped until continue is tapped. The extras use the keys
        // titulo, desc, gif and video.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 02 to 15 repeat the slot 01 pattern with their own index. A new row needs its
        // layout id, its four statics and matching extras.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = this.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored, so as progress falls it empties toward the
        // edge opposite to an unrotated bar.
        progressBar.setRotation(180f);
        textView = this.findViewById(R.id.timer);
        textView2 = this.findViewById(R.id.timer2);
        // The start prompt stays visible until the first running tick clears it.
        textView2.setText(R.string.start);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        // Initialised with this activity before any listener can queue speech through it.
        ttsManager.init(Ent08Act.this);

        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, so both paths set isCanceled and
                // open MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu leaves both flags untouched, so a running countdown keeps going
                // behind it.
                new DialogMenu(Ent08Act.this);
            }
        });

        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only pauses. onStop then sees a paused countdown and leaves resumeOnStart false,
                // so the user must tap continue after returning from settings.
                isPaused = true;
                Context context = getApplication();
                Intent intent = new Intent(context, UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before any listener or timer callback can read it; the pause button, start()
        // and onFinish all depend on it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog itself, so the returned reference is
                // not needed afterwards.
                DialogInfo dialogInfo = new DialogInfo(Ent08Act.this);
            }
        });

        ImageView continuar = this.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restarts from timeRemaining, so after a pause the countdown continues where it
                // stopped rather than from ten seconds.
                start();
            }
        });

        ImageView pausa = this.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "voz" defaults to true, so prompts are spoken until the setting is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // The timer is not cancelled here; the next tick, at most 100 ms later, sees the
                // flag and cancels it.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, builds a timer over timeRemaining that ticks every 100 ms, starts it and
     * then queues the spoken start prompt. The view updates and the hand-off to ActivityFrags
     * happen in its callbacks.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows as 9 and the progress becomes
                    // 99.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    int progress = (int) (l / 100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a cancelled countdown keeps the last value it
                    // displayed.
                    timeRemaining = l;
                } else {
                    // Cancels from inside the tick, so once a flag is set the views freeze and no
                    // further ticks update them.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // onFinish does not check isPaused or isCanceled. It plays the whistle when "pito"
                // is on, which is the default.
                boolean isPito = sharedPref.getBoolean("pito", true);
                if (isPito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, the one the next screen begins
                    // with.
                    String textToSpeak = ejercicio01;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);

                Intent intent = new Intent(Ent08Act.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the next screen without a transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so back from ActivityFrags does not return to this countdown.
                finishAffinity();
            }
        };
        countDownTimer.start();
        // Queued after the timer has started, so the prompt and the countdown begin together.
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(textToSpeak);
        }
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
        // Set even when nothing was running, so any tick that still arrives cancels instead of
        // updating views.
        isPaused = true;
        // Null when start() was never called, so the cancel is skipped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Sets isCanceled before finishing so pending ticks stop, then opens MainActivity explicitly.
     * The base back handling is never called.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Built as an inner class so it can read the screen's statics. Its constructor does all the
     * work: it builds, fills and shows the routine info dialog.
     */
    public class DialogInfo {
        DialogInfo(Context c){
            final Dialog dialog = new Dialog(c);

            // The title bar is removed and the window background made transparent, so only the
            // layout's own background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Applied after setContentView: the dialog takes the full screen width and only the
            // height its content needs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // Uses the DialogAnimation style and anchors the window at the bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textoRutina = dialog.findViewById(R.id.textRutina);
            // Reads the resource ids that onCreate stored in the statics.
            textoRutina.setText(textTitulo);

            TextView textoDesc = dialog.findViewById(R.id.textDesc);
            textoDesc.setText(textDesc);

            TextView itemText = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's work seconds, or nothing useful if onCreate found no level flag
            // set.
            itemText.setText(timeSerie);

            TextView itemText2 = dialog.findViewById(R.id.textTimeRest);
            itemText2.setText(timePause);

            TextView itemText3 = dialog.findViewById(R.id.textCoach);
            // The coach line is filled from the espacio resource rather than from routine data.
            itemText3.setText(R.string.espacio);

            Button dialog_ok = dialog.findViewById(R.id.buttonOk);
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal never clears isPaused, so a countdown paused by the info button
                    // stays paused until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
