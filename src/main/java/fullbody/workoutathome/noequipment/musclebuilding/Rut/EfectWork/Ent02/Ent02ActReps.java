/*
 * Builds one workout-routine screen: fifteen exercise rows, each with a name, an animated image
 * and a count, plus a checkbox per row. Tapping a row opens a detail screen with that exercise's
 * data. onCreate fills a set of static fields from resources and preferences, and both dialogs
 * later read those fields. Every checkbox change runs validar. Once all fifteen boxes are checked,
 * a closing dialog with confetti opens, and from it the user can restart (doItAgain unchecks
 * everything), stretch, share or leave.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Back and the close button both end this screen and open MainActivity in its place, so the screen
 * that launched it is not shown again through this path.
 */
public class Ent02ActReps extends AppCompatActivity {

    /**
     * Resource ids, not text: the background drawable, title string and description string. They
     * are set at the start of onCreate and read again by DialogFinal and DialogInfo, so each
     * dialog shows the same routine title and description as the screen.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Counts kept as strings because they go straight into setText. They are assigned only when
     * one of the three level flags is true; otherwise they keep whatever the static fields last
     * held, which is null if nothing set them earlier in this process.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Handle to the "Workout" preferences file, opened in onCreate and used only to read the three
     * level flags.
     */
    SharedPreferences sp;
    /**
     * Each exercise has four static fields with the same two-digit suffix (name, description,
     * image location, video location), and suffix n pairs with text n, gif n, reps n, layoutEjer n
     * and circle_check_box n in the layout. Being static, they are shared by every instance of
     * this class and overwritten on each onCreate.
     */
    public static  String ejercicio01;
    public static  String desc01;
    public static  String gif01;
    public static  String video01;

    public static  String ejercicio02;
    public static  String desc02;
    public static  String gif02;
    public static  String video02;

    public static  String ejercicio03;
    public static  String desc03;
    public static  String gif03;
    public static  String video03;

    public static  String ejercicio04;
    public static  String desc04;
    public static  String gif04;
    public static  String video04;

    public static  String ejercicio05;
    public static  String desc05;
    public static  String gif05;
    public static  String video05;

    public static  String ejercicio06;
    public static  String desc06;
    public static  String gif06;
    public static  String video06;

    public static  String ejercicio07;
    public static  String desc07;
    public static  String gif07;
    public static  String video07;

    public static  String ejercicio08;
    public static  String desc08;
    public static  String gif08;
    public static  String video08;

    public static  String ejercicio09;
    public static  String desc09;
    public static  String gif09;
    public static  String video09;

    public static  String ejercicio10;
    public static  String desc10;
    public static  String gif10;
    public static  String video10;

    public static  String ejercicio11;
    public static  String desc11;
    public static  String gif11;
    public static  String video11;

    public static  String ejercicio12;
    public static  String desc12;
    public static  String gif12;
    public static  String video12;

    public static  String ejercicio13;
    public static  String desc13;
    public static  String gif13;
    public static  String video13;

    public static  String ejercicio14;
    public static  String desc14;
    public static  String gif14;
    public static  String video14;

    public static  String ejercicio15;
    public static  String desc15;
    public static  String gif15;
    public static  String video15;

    /**
     * Held as fields rather than locals so that validar and doItAgain can reach all fifteen boxes
     * after onCreate returns.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12,
            checkBox13, checkBox14, checkBox15;

    /**
     * Stays null until a DialogFinal is built, which assigns it from that dialog's layout; rain()
     * depends on it being set.
     */
    KonfettiView konfettiView = null;
    /**
     * The logo drawable wrapped as a confetti shape. DialogFinal assigns it, and both confetti
     * bursts use it as one of their shapes.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first so the activity is initialised before the orientation
        // and content view are set.
        super.onCreate(savedInstanceState);

        // fijar orientación vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // All later findViewById calls look up ids inside activity_clase_reps, so every id used
        // below has to exist in that layout or the cast and the setText calls will fail.
        setContentView(R.layout.activity_clase_reps);

        // These three ids are stored statically before use because the dialogs read them later,
        // long after onCreate has returned.
        imagenFondo = R.drawable.efective_02;
        textTitulo = R.string.efective_02;
        textDesc = R.string.Desc_efective;

        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // leer preferencias para los tiempos de series y descansos segun el nivel
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install with no level saved matches none of the
        // branches below.
        boolean level1 = sp.getBoolean("level1", false);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        // The order sets precedence. If level1 and level2 are both true, level1 wins and the
        // screen shows "25" with a pause of "75"; level2 alone gives "30"/"65", and level3 alone
        // gives "35"/"55".
        if(level1){
            timeSerie = "25";
            timePause = "75";
        }else if(level2){
            timeSerie = "30";
            timePause = "65";
        }else if(level3){
            timeSerie = "35";
            timePause = "55";
        }

        // datos de cada ejercicio de la rutina
        ejercicio01 = getResources().getString(R.string.z76);
        desc01 = getResources().getString(R.string.Desc_z76);
        gif01 = Gifs.z76;
        video01 = Videos.z76;

        ejercicio02 = getResources().getString(R.string.z77);
        desc02 = getResources().getString(R.string.Desc_z77);
        gif02 = Gifs.z77;
        video02 = Videos.z77;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z90);
        desc04 = getResources().getString(R.string.Desc_z90);
        gif04 = Gifs.z90;
        video04 = Videos.z90;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z46);
        desc06 = getResources().getString(R.string.Desc_z46);
        gif06 = Gifs.z46;
        video06 = Videos.z46;

        ejercicio07 = getResources().getString(R.string.z47);
        desc07 = getResources().getString(R.string.Desc_z47);
        gif07 = Gifs.z47;
        video07 = Videos.z47;

        ejercicio08 = getResources().getString(R.string.z71);
        desc08 = getResources().getString(R.string.Desc_z71);
        gif08 = Gifs.z71;
        video08 = Videos.z71;

        ejercicio09 = getResources().getString(R.string.z72);
        desc09 = getResources().getString(R.string.Desc_z72);
        gif09 = Gifs.z72;
        video09 = Videos.z72;

        ejercicio10 = getResources().getString(R.string.z51);
        desc10 = getResources().getString(R.string.Desc_z51);
        gif10 = Gifs.z51;
        video10 = Videos.z51;

        ejercicio11 = getResources().getString(R.string.z13);
        desc11 = getResources().getString(R.string.Desc_z13);
        gif11 = Gifs.z13;
        video11 = Videos.z13;

        ejercicio12 = getResources().getString(R.string.z14);
        desc12 = getResources().getString(R.string.Desc_z14);
        gif12 = Gifs.z14;
        video12 = Videos.z14;

        ejercicio13 = getResources().getString(R.string.z70);
        desc13 = getResources().getString(R.string.Desc_z70);
        gif13 = Gifs.z70;
        video13 = Videos.z70;

        ejercicio14 = getResources().getString(R.string.z16);
        desc14 = getResources().getString(R.string.Desc_z16);
        gif14 = Gifs.z16;
        video14 = Videos.z16;

        // Slot 15 uses the same z78 keys as slot 03, so rows 3 and 15 show the same name, image
        // and detail content.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Names go into the fifteen row labels in slot order, so text01 shows ejercicio01, and so
        // on.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // cargar los gifs de cada ejercicio
        GifImageView gifImage01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads stop once the
        // activity is destroyed. Each call loads the location string of one slot into the matching
        // GifImageView.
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

        // All fifteen count labels show the same timeSerie value. With level2 set, for example,
        // every row reads "30".
        TextView tiempo01 = (TextView) findViewById(R.id.reps01);
        tiempo01.setText(timeSerie);
        TextView tiempo02 = (TextView) findViewById(R.id.reps02);
        tiempo02.setText(timeSerie);
        TextView tiempo03 = (TextView) findViewById(R.id.reps03);
        tiempo03.setText(timeSerie);
        TextView tiempo04 = (TextView) findViewById(R.id.reps04);
        tiempo04.setText(timeSerie);
        TextView tiempo05 = (TextView) findViewById(R.id.reps05);
        tiempo05.setText(timeSerie);
        TextView tiempo06 = (TextView) findViewById(R.id.reps06);
        tiempo06.setText(timeSerie);
        TextView tiempo07 = (TextView) findViewById(R.id.reps07);
        tiempo07.setText(timeSerie);
        TextView tiempo08 = (TextView) findViewById(R.id.reps08);
        tiempo08.setText(timeSerie);
        TextView tiempo09 = (TextView) findViewById(R.id.reps09);
        tiempo09.setText(timeSerie);
        TextView tiempo10 = (TextView) findViewById(R.id.reps10);
        tiempo10.setText(timeSerie);
        TextView tiempo11 = (TextView) findViewById(R.id.reps11);
        tiempo11.setText(timeSerie);
        TextView tiempo12 = (TextView) findViewById(R.id.reps12);
        tiempo12.setText(timeSerie);
        TextView tiempo13 = (TextView) findViewById(R.id.reps13);
        tiempo13.setText(timeSerie);
        TextView tiempo14 = (TextView) findViewById(R.id.reps14);
        tiempo14.setText(timeSerie);
        TextView tiempo15 = (TextView) findViewById(R.id.reps15);
        tiempo15.setText(timeSerie);

        // The row containers act as the tap targets that open the detail screen for their
        // exercise.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The listener reads the static fields when the tap happens, not when it is attached, so
        // it sends the values from the most recent onCreate. DetailActCls receives the four values
        // under the keys "titulo", "desc", "gif" and "video", and the other fourteen rows repeat
        // this pattern with their own slot.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Goes through the onBackPressed override below, so closing behaves exactly like Back:
        // finish and reopen MainActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Popup Menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent02ActReps.this);
            }
        });

        // Dialog Info
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogInfo constructor builds and shows the dialog itself, so no reference
                // is kept here. Each tap creates a new one.
                new DialogInfo(Ent02ActReps.this);
            }
        });

        onNewIntent(getIntent());

        // checkbox
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // The checked argument is ignored. Every change, checking or unchecking, re-evaluates the
        // whole set through validar, and the remaining fourteen boxes are wired the same way.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

    }


    /**
     * Runs after each checkbox change and opens the completion dialog only when all fifteen boxes
     * are checked. Nothing records that the dialog has already been shown, so unchecking one box
     * and checking it again opens a new dialog.
     */
    public void validar() {

        // The && chain stops at the first unchecked box. With box 07 still unchecked, boxes 08 to
        // 15 are never read and no dialog opens.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() &&
                checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() &&
                checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // The DialogFinal constructor shows the dialog, starts the confetti, and wires the
            // buttons that act on this activity.
            new DialogFinal(this);
        }
    }


    // método para volver a empezar una rutina, desmarcar todos los checkbox
    public void doItAgain() {

        // Unchecks all fifteen boxes so the routine can be repeated. If these calls trigger
        // validar, it finds at least one box unchecked and opens no dialog.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);

    }

    @Override
    public void onBackPressed(){
        // finish() only schedules this activity to close, so starting MainActivity right
        // afterwards still works from this context. The result is that Back replaces this screen
        // instead of returning to the one below it in the stack.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * An inner (non-static) class, so its constructor can call doItAgain and rain and write
     * konfettiView and drawableShape on the enclosing activity.
     */
    public class DialogFinal {

        /**
         * Building an instance does all the work: it sets up the dialog window, fills the text,
         * wires four buttons, prepares the tap-triggered confetti, runs rain() and shows the
         * dialog.
         */
        DialogFinal(final Context context) {

            // setCancelable(true) lets Back or a tap outside close the dialog without touching the
            // checkboxes.
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView; the Android window
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the rounded or partly clear shape of the
            // dialog_final layout show, instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // setLayout is applied after setContentView so the full-width, content-height size
            // holds for the inflated layout. Together with bottom gravity, the dialog sits as a
            // sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The texts come from the static resource ids set in onCreate, so the dialog repeats
            // the screen's title and description.
            TextView titulo = (TextView) dialog.findViewById(R.id.tTittle);
            titulo.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            // The breath animation runs on the trophy image while the dialog is open.
            final ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation breath = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(breath);

            Button salir = dialog.findViewById(R.id.buttonSalir);
            // Only closes the dialog. The boxes stay checked, so toggling any one box again runs
            // validar and can reopen this dialog.
            salir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button stretching = dialog.findViewById(R.id.buttonStretching);
            // Starts the cool-down screen from the dialog's context without dismissing the dialog
            // or finishing this activity, so both remain behind the new screen.
            stretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button repeat = dialog.findViewById(R.id.DoItAgain);
            repeat.setOnClickListener(new View.OnClickListener() {
                // Unchecking comes before dismissing, so the screen is reset by the time the
                // dialog disappears.
                public void onClick(View view) {

                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                // Sends a plain-text ACTION_SEND whose body is the url_App string, through a
                // chooser titled "Share with", so the user picks the receiving app.
                public void onClick(View view) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    share.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(share, "Share with"));
                }
            });

            // confeti al completar la rutina; al tocar la vista se lanza otra ráfaga
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the activity field rather than a local, because rain() reads drawableShape
            // when building its own burst.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Assigned to the field before rain() runs further down. rain() starts its burst on
            // this view, so this dialog's view receives both the initial rain and any later tap
            // bursts.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Emits for 5 seconds at 50 pieces per second, which is 250 pieces per burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Pieces start anywhere along the top edge (relative x from 0.0 to 1.0 at y 0.0),
            // aimed at angle 270 with a 90-degree spread, move at speeds between 1 and 5, and live
            // 2000 ms. The shapes are thin rectangles and the logo drawable.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The same Party object is started on every tap, so each tap fires another 250-piece
            // burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // Must follow the two field assignments above. If it ran before them, konfettiView
            // would be null on the first dialog, or would point at a previous dialog's view on
            // later ones.
            rain();
            // show() comes last, so every view in the dialog is filled and wired before it
            // appears.
            dialog.show();
        }
    }


    // confetti onRain
    public void rain() {

        // Emits for 5 seconds at 100 pieces per second, which is 500 pieces, twice the tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // A spread of 360 around angle 90 sends pieces in every direction, from random points
        // along the top edge, at speeds from 0 to 15. They are drawn as squares, circles and the
        // logo, in the four listed colours.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Requires konfettiView and drawableShape to have been set by DialogFinal first, which is
        // why DialogFinal is the only caller here.
        konfettiView.start(party);
    }

    /**
     * An inner class like DialogFinal. It reads the enclosing activity's static title, description
     * and times, and it owns no state beyond the dialog it shows.
     */
    public class DialogInfo {

        /**
         * Uses the same bottom-sheet window setup as DialogFinal, with the title feature requested
         * before content is added and the size set after the layout is inflated.
         */
        DialogInfo(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rut = (TextView) dialog.findViewById(R.id.textRutina);
            rut.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            // Shows the two level-dependent strings from onCreate. If no level flag was true, they
            // are whatever the static fields last held, possibly null.
            TextView time = (TextView) dialog.findViewById(R.id.textTimeEx);
            time.setText(timeSerie);

            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            // The coach line is set to the espacio resource, and the next line sets the header
            // from hint_reps, so the shared dialog_info layout shows the repetition variant of its
            // labels and coach image.
            coach.setText(R.string.espacio);

            TextView timeReps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            timeReps.setText(R.string.hint_reps);

            ImageView image = dialog.findViewById(R.id.ImgCoach);
            image.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog and changes nothing on the screen.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown once all fields are filled. Nothing keeps a reference, so each info tap builds
            // and shows a fresh dialog.
            dialog.show();
        }
    }

}
