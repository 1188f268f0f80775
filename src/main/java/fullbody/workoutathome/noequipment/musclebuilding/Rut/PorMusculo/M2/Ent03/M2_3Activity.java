/*
 * Shows the start screen of one workout routine. It fills fifteen exercise rows with a name, a GIF
 * preview and a shared work time, and tapping a row opens a detail screen. It also runs a
 * ten-second pre-start countdown that opens ActivityFrags when it ends. The exercise data lives in
 * public static fields that onCreate rewrites on every launch and DialogInfo reads back. Buttons
 * stop the countdown by setting the isPaused and isCanceled flags, which each tick checks.
 * timeRemaining carries the elapsed time from one timer object to the next, and onStop and onStart
 * pair up through resumeOnStart to pause and restart a running countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M2_3Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * The timer view shows the whole seconds left. The timer2 view shows the start label until the
     * first running tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    //TTS object
    private TTSManager ttsManager = null;

    /**
     * The default preferences hold the voz and pito switches. Every read passes true as the
     * default, so voice prompts and the whistle stay on until a stored false says otherwise.
     */
    private SharedPreferences sharedPref;
    /**
     * These fields are static, so their values outlive this instance and are shared with
     * DialogInfo. onCreate rewrites all of them on each launch, so the most recently created
     * instance sets what everyone reads.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static String timeSerie;
    /**
     * These hold seconds as text, for example "50" and "60" at level 2. They are written only when
     * a level flag is set; otherwise they keep their previous value, which is null if nothing has
     * set them yet.
     */
    public static String timePause;
    /**
     * Slot n of the ejercicio, gif, desc and video groups together describes one exercise and
     * feeds row n of the layout and that row's detail screen.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * This is the "Workout" preference store, read only for the three level flags. It is separate
     * from the default preferences held in sharedPref.
     */
    SharedPreferences sp;

    /**
     * Both flags are read by every tick and by onStop. Either one being true makes the next tick
     * cancel the timer; in the shown code they differ only in which handlers set them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds only the timer most recently built by start(). onStop cancels through it, and a
     * non-null value is how onStop knows a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this when it interrupts a running countdown, and onStart consumes it to restart
     * that countdown once.
     */
    private boolean resumeOnStart = false;


    /**
     * Starts at 10 000 ms and is overwritten with the value of each running tick, so the next
     * start() resumes from where the last timer stopped rather than from ten seconds. Within one
     * instance nothing sets it back to 10 000.
     */
    private long timeRemaining = 10*1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Mantener fija la pantalla en vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //AGREGAR CONTENIDO A LAS VARIABLES
        imagenFondo = R.drawable.hiit_04;
        // These hold resource ids, not text; DialogInfo reuses them for its title and description.
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_30;


        //Agrega la imagen de fondo
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        //Agrega el nombre y descripción de la actividad
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //Tiempos de serie y pausa según el nivel escogido
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is read once into a one-element array. The checks run in the order level1,
        // level2, level3, so if several are true the lowest level wins. If none is true, the chain
        // leaves timeSerie and timePause untouched.
        boolean level1[]={sp.getBoolean("level1", false)};
        boolean level2[]={sp.getBoolean("level2", false)};
        boolean level3[]={sp.getBoolean("level3", false)};
        if (level1[0]){
            // Each level trades rest for work while the pair always sums to 110 seconds: 40+70,
            // 50+60 and 60+50.
            timeSerie="40"; timePause="70";
        }else if (level2[0]){
            timeSerie="50"; timePause="60";
        }else if (level3[0]){
            timeSerie="60"; timePause="50";
        }



        // Names and descriptions are resolved from string resources for the current configuration
        // and copied into the static fields. Gifs and Videos supply the media reference under the
        // same z key as the text.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;
        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z56);
        desc03 = getResources().getString(R.string.Desc_z56);
        gif03 = Gifs.z56;
        video03 = Videos.z56;
        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;
        ejercicio05 = getResources().getString(R.string.z86);
        desc05 = getResources().getString(R.string.Desc_z86);
        gif05 = Gifs.z86;
        video05 = Videos.z86;
        ejercicio06 = getResources().getString(R.string.z100);
        desc06 = getResources().getString(R.string.Desc_z100);
        gif06 = Gifs.z100;
        video06 = Videos.z100;
        ejercicio07 = getResources().getString(R.string.z101);
        desc07= getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;
        ejercicio08 = getResources().getString(R.string.z08);
        desc08= getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;
        // Slot 9 repeats the z56 exercise of slot 3, and slots 14 and 15 repeat the z18 and z34
        // exercises of slots 1 and 2, so those rows show identical content.
        ejercicio09 = getResources().getString(R.string.z56);
        desc09 = getResources().getString(R.string.Desc_z56);
        gif09 = Gifs.z56;
        video09 = Videos.z56;
        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;
        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;
        ejercicio12 = getResources().getString(R.string.z44);
        desc12 = getResources().getString(R.string.Desc_z44);
        gif12 = Gifs.z44;
        video12 = Videos.z44;
        ejercicio13 = getResources().getString(R.string.z48);
        desc13 = getResources().getString(R.string.Desc_z48);
        gif13 = Gifs.z48;
        video13 = Videos.z48;
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;
        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        // Rows are bound to slots purely by id number. If the layout lacked one of these ids,
        // findViewById would return null and the setText call would throw.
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

        // Glide loads each GIF reference asynchronously. Because the request is tied to this
        // activity's lifecycle, loads stop when the activity is destroyed.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        // Every row shows the same work time, the level's timeSerie, because this screen has no
        // per-exercise duration.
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

        // The layouts are looked up only to attach click handlers below; each one is the tappable
        // area for its row.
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

        // Setting both flags before leaving makes the next tick cancel a running countdown.
        // Because isCanceled is true, onStop will not set resumeOnStart, so after returning from
        // the detail screen the countdown stays stopped until Start is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's name, description, GIF and video under the keys
                // titulo, desc, gif and video. All fifteen rows use these same four keys.
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler, each passing the fields of its own slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //Agregar la barra de progreso
        progressBar = findViewById(R.id.progressBar);
        // The bar is drawn flipped end to end. Since the countdown feeds it falling values, its
        // fill recedes as the seconds run out.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);


        //TTS
        ttsManager = new TTSManager();
        // This one instance is initialised here with the activity, and every spoken prompt below
        // is queued through its initQueue.
        ttsManager.init(M2_3Activity.this);




        //Agregar botón para regresar
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through onBackPressed, so it shares the cancel-and-go-home
                // path.
                onBackPressed();
            }
        });

        //Agregar botón menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the constructor is called and the object is not kept. The countdown flags
                // are not touched, so a running countdown keeps going while the menu is used.
                new DialogMenu(M2_3Activity.this);
            }
        });

        //Agregar botón editar
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first means onStop sees isPaused and does not schedule a resume, so
                // returning from the settings screen leaves the countdown stopped.
                isPaused =true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });


        //PreferenceManager
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        //Agregar botón info
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog pauses the countdown. Closing the dialog does not resume
                // it; Start must be tapped again.
                isPaused =true;
                new DialogInfo(M2_3Activity.this);
            }
        });

        //Agregar botón start
        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh timer from timeRemaining, so this button also serves as
                // resume after a pause.
                start();
            }
        });


        //Agregar botón Pause
        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is queued before the flag is set. The timer itself stops on its
                // next tick, up to about one 100 ms interval later, and timeRemaining keeps the
                // value of the last running tick.
                if(sharedPref.getBoolean("voz",true)) {
                    String pause =  getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to the inherited onNewIntent, since this class does not
        // override it.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both flags, then builds and starts a timer over timeRemaining with a 100 ms interval,
     * and queues the start2 prompt. It is called by the Start button and by onStart after onStop
     * interrupted a running countdown.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // This ticks every 100 ms. Apart from onStop, which cancels it through its field, the only
        // way to stop it is the isPaused/isCanceled check inside onTick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how buttons stop the timer: a flag set
                // elsewhere takes effect on the next tick. timeRemaining is not updated on that
                // tick, so it keeps the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors both values. For example, 7350 ms left shows "7" and
                    // sets progress 73, and 9950 ms shows "9" with progress 99, so a full run
                    // moves the bar through roughly 100 steps down to 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so that a later start() continues from this point instead of from ten
                    // seconds.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle and the voice check are read fresh from the default preferences
                // at finish time. The voice prompt announces the name held in ejercicio01.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String ready =  ejercicio01;;
                    ttsManager.initQueue(ready);
                }
                progressBar.setProgress(0);
                // No extras are attached to this intent; the exercise data stays in this class's
                // public static fields.
                Intent intent = new Intent(M2_3Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations suppresses the transition. finishAffinity then
                // finishes this activity and the activities below it in the task that share its
                // affinity, so going back from ActivityFrags does not land on this screen.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        if(sharedPref.getBoolean("voz",true)) {
            String go = getResources().getString(R.string.start2);
            ttsManager.initQueue(go);
        }
    }


    /**
     * Building an instance shows the routine summary as a side effect of construction, and the
     * callers do not keep the object. As an inner class it reads the activity's static fields
     * directly.
     */
    public class DialogInfo {
        DialogInfo(Context context){

            final Dialog dialog = new Dialog(context);
            // No title bar is shown. The dialog can be dismissed by tapping outside it or with
            // back, as well as with the OK button.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The width matches the screen and the height wraps the content. The dialog is
            // anchored at the bottom and uses the DialogAnimation style for entering and leaving.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local TextView named textDesc shadows the static field, so the field is reached
            // through the class name. The value it holds is a string resource id.
            textDesc.setText(M2_3Activity.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The times are shown exactly as stored, for example 50 and 60 at level 2, and are
            // null when no level flag was set.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The coach line is always set to the espacio string, whatever the routine.
            textCoach.setText(R.string.espacio);

            final Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses the dialog. The countdown that the info button
                    // paused stays paused.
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
            // The flag is cleared before start() so that a later onStart does not restart the
            // countdown a second time. start() also clears the isPaused that onStop set.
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
            // Only a countdown that was actually running is marked for resume; one already paused
            // or cancelled by a button is not.
            resumeOnStart = true;
        }
        // isPaused is set even when no timer exists yet.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer at once, rather than waiting for the next tick
            // to notice the flag.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled means the onStop that follows finish() will not mark a resume. The
        // inherited onBackPressed is not called; finish plus an explicit launch of M2HomeActivity
        // takes its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, M2HomeActivity.class));
    }
}
