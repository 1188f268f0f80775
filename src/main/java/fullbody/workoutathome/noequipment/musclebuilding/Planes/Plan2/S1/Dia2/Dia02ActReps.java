/*
 * Shows day 2 of a fifteen-exercise workout, filling a fixed layout with each exercise's name,
 * animated image and a count set by the level stored in the "Plan2" preferences, and lets the user
 * tick each exercise off. onCreate loads the exercise data into static fields and binds the views.
 * It wires each row tap to a detail screen and each check-box change to validar. When all fifteen
 * boxes are checked, validar builds a DialogFinal, which starts confetti through rain() and can
 * reset the boxes through doItAgain. Back or the close button finishes this screen and opens one
 * of three plan screens, chosen by the same stored level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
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
 * Activity for a single training day. After onCreate, its state is the static day data below and
 * the fifteen check boxes, and the boxes' combined state alone decides when the completion dialog
 * appears.
 */
public class Dia02ActReps extends AppCompatActivity {

    /**
     * These int fields hold string resource ids, not text. They are passed to setText(int), which
     * looks up the localized string, so they must always be valid R.string ids.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Day number kept as text, shown both in the screen header and in DialogInfo.
     */
    public static String nDia;
    /**
     * Per-exercise count and rest figure as text, set from the level flags in onCreate. If no
     * level flag is true, neither is assigned and both keep their earlier value, which is null
     * before any assignment.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Drawable id for the header image, set in onCreate and applied right away.
     */
    public static int imagenFondo;
    /**
     * Fifteen parallel slots: number n of ejercicio, desc, gif and video describe one exercise.
     * The layout's row, gif view, count text and check box with the same number show it.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Values copied from the Gifs and Videos constants. They are handed unchanged to Glide and to
     * the detail screen.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;

    /**
     * Both are assigned inside the DialogFinal constructor, and rain() reads both, so rain() must
     * not run before that constructor has set them.
     */
    Shape.DrawableShape drawableShape = null;
    KonfettiView konfettiView = null;

    /**
     * Bound in onCreate after all other views. validar and doItAgain call all fifteen, so neither
     * may run before that binding.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Handle on the private "Plan2" store, read again in onBackPressed.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the layout is only ever
        // shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // Day-specific values written into the static fields. Each onCreate overwrites whatever an
        // earlier instance left there.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Quads;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_08;
        // Header image, title, description and day number are filled before anything else, from
        // the values just assigned.
        ImageView img = (ImageView) findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView textRut = (TextView) findViewById(R.id.titulo);
        textRut.setText(textRutina);
        TextView textdescripcion = (TextView) findViewById(R.id.desc);
        textdescripcion.setText(textDesc);
        TextView textd = (TextView) findViewById(R.id.textDia);
        textd.setText(nDia);

        // Level flags come from the private "Plan2" store. level1 defaults to true, so with
        // nothing stored the first branch below is taken.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        // The first true flag wins: level1 gives 20 and 80, level2 gives 25 and 70, level3 gives
        // 30 and 60. For example, with level1 stored false and level2 true, every row shows "25"
        // and DialogInfo shows rest "70". With all three false, no branch runs.
        if (level1[0]){
            timeSerie = "20";
            timePause = "80";
        }else if (level2[0]){
            timeSerie = "25";
            timePause = "70";
        }else if (level3[0]){
            timeSerie = "30";
            timePause = "60";
        }

        // Each slot takes its localized name and description from resources, plus the matching
        // Gifs and Videos constants. A slot must use the same key on all four lines, or its row,
        // image and detail screen describe different exercises.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01= getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z39);
        desc02= getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;

        ejercicio03 = getResources().getString(R.string.z46);
        desc03= getResources().getString(R.string.Desc_z46);
        gif03 = Gifs.z46;
        video03 = Videos.z46;

        ejercicio04 = getResources().getString(R.string.z47);
        desc04= getResources().getString(R.string.Desc_z47);
        gif04 = Gifs.z47;
        video04 = Videos.z47;

        ejercicio05 = getResources().getString(R.string.z51);
        desc05= getResources().getString(R.string.Desc_z51);
        gif05 = Gifs.z51;
        video05 = Videos.z51;

        ejercicio06 = getResources().getString(R.string.z62);
        desc06= getResources().getString(R.string.Desc_z62);
        gif06 = Gifs.z62;
        video06 = Videos.z62;

        ejercicio07 = getResources().getString(R.string.z71);
        desc07= getResources().getString(R.string.Desc_z71);
        gif07 = Gifs.z71;
        video07 = Videos.z71;

        ejercicio08 = getResources().getString(R.string.z72);
        desc08= getResources().getString(R.string.Desc_z72);
        gif08 = Gifs.z72;
        video08 = Videos.z72;

        ejercicio09 = getResources().getString(R.string.z76);
        desc09= getResources().getString(R.string.Desc_z76);
        gif09 = Gifs.z76;
        video09 = Videos.z76;

        ejercicio10 = getResources().getString(R.string.z77);
        desc10= getResources().getString(R.string.Desc_z77);
        gif10 = Gifs.z77;
        video10 = Videos.z77;

        ejercicio11 = getResources().getString(R.string.z70);
        desc11= getResources().getString(R.string.Desc_z70);
        gif11 = Gifs.z70;
        video11 = Videos.z70;

        ejercicio12 = getResources().getString(R.string.z04);
        desc12= getResources().getString(R.string.Desc_z04);
        gif12 = Gifs.z04;
        video12 = Videos.z04;

        ejercicio13 = getResources().getString(R.string.z45);
        desc13= getResources().getString(R.string.Desc_z45);
        gif13 = Gifs.z45;
        video13 = Videos.z45;

        // Slot 14 repeats the entries of slot 5, and slot 15 repeats those of slot 1, so those
        // exercises appear twice in the list.
        ejercicio14 = getResources().getString(R.string.z51);
        desc14= getResources().getString(R.string.Desc_z51);
        gif14 = Gifs.z51;
        video14 = Videos.z51;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15= getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Writes the fifteen names into text01 to text15, in slot order.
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


        // Glide loads each gif string into the view with the same number. Glide.with(this) ties
        // these requests to this activity's lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // All fifteen count labels show the same timeSerie value, so the level changes every row
        // at once. Under the default level1, each reads "20".
        TextView textEx01 = (TextView) findViewById(R.id.reps01);
        textEx01.setText(timeSerie);

        TextView textEx02 = (TextView) findViewById(R.id.reps02);
        textEx02.setText(timeSerie);

        TextView textEx03 = (TextView) findViewById(R.id.reps03);
        textEx03.setText(timeSerie);

        TextView textEx04 = (TextView) findViewById(R.id.reps04);
        textEx04.setText(timeSerie);

        TextView textEx05 = (TextView) findViewById(R.id.reps05);
        textEx05.setText(timeSerie);

        TextView textEx06 = (TextView) findViewById(R.id.reps06);
        textEx06.setText(timeSerie);

        TextView textEx07 = (TextView) findViewById(R.id.reps07);
        textEx07.setText(timeSerie);

        TextView textEx08 = (TextView) findViewById(R.id.reps08);
        textEx08.setText(timeSerie);

        TextView textEx09 = (TextView) findViewById(R.id.reps09);
        textEx09.setText(timeSerie);

        TextView textEx10 = (TextView) findViewById(R.id.reps10);
        textEx10.setText(timeSerie);

        TextView textEx11 = (TextView) findViewById(R.id.reps11);
        textEx11.setText(timeSerie);

        TextView textEx12 = (TextView) findViewById(R.id.reps12);
        textEx12.setText(timeSerie);

        TextView textEx13 = (TextView) findViewById(R.id.reps13);
        textEx13.setText(timeSerie);

        TextView textEx14 = (TextView) findViewById(R.id.reps14);
        textEx14.setText(timeSerie);

        TextView textEx15 = (TextView) findViewById(R.id.reps15);
        textEx15.setText(timeSerie);

        // Row containers. A tap on row n opens the detail screen for slot n.
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each handler reads the static slot fields when tapped, not when wired, so it sends
        // whatever those statics hold at that moment. DetailActCls receives the exercise under the
        // keys titulo, desc, gif and video, so a key renamed here must also be renamed where those
        // extras are read.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close button goes through onBackPressed, so it follows the same level-based
        // navigation as the system back key.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // DialogMenu does its work in its constructor. No reference to it is kept.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia02ActReps.this);
            }
        });

        // DialogInfo builds and shows itself in its constructor, reading the static day fields set
        // above.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Dia02ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent. This class defines no override, so the
        // inherited Activity handling runs.
        onNewIntent(getIntent());
        

        // The check boxes are bound last, after every text, image and row is set up.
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

        // Every box gets the same listener. It ignores isChecked and re-evaluates all fifteen
        // boxes through validar, so the order in which boxes are ticked does not matter.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /**
     * Shows the completion dialog only when all fifteen boxes are checked. For example, with
     * fourteen checked and box 7 empty, ticking box 7 makes the whole chain true and a DialogFinal
     * is built. Nothing records that a dialog was already shown, so unchecking and re-checking any
     * box later builds a new one.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked()&&checkBox03.isChecked()&&checkBox04.isChecked()
                &&checkBox05.isChecked()&&checkBox06.isChecked()&&checkBox07.isChecked()&&checkBox08.isChecked()
                &&checkBox09.isChecked()&&checkBox10.isChecked()&&checkBox11.isChecked()&&checkBox12.isChecked()
                &&checkBox13.isChecked()&&checkBox14.isChecked()&&checkBox15.isChecked()){

            new DialogFinal(this);
        }
    }

    /**
     * Its constructor builds and shows a summary dialog for the day from the static fields.
     * Callers only construct it and keep no reference.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible. Full
            // width, content height and bottom gravity place the dialog along the bottom edge, and
            // the DialogAnimation style sets its window transitions.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Two setText overloads are mixed here. nDia, timeSerie and timePause are strings
            // shown as they are, while textPlanes, textRutina and textDesc are resource ids looked
            // up as strings.
            TextView textD = (TextView) dialog.findViewById(R.id.textDia);
            textD.setText(nDia);
            TextView textPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes);
            TextView textRut = (TextView) dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);
            TextView textdescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            textdescripcion.setText(textDesc);
            TextView textDisp = (TextView) dialog.findViewById(R.id.textTimeEx);
            textDisp.setText(timeSerie);
            TextView textRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);
            // The info layout's heading and coach image are replaced with the reps string and the
            // reps coach icon.
            TextView tittle = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            tittle.setText(R.string.hint_reps);

            ImageView imageCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imageCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses. setCancelable(true) above also lets the back key close the
            // dialog.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Completion dialog, built and shown in its constructor. Besides wiring its buttons, it
     * assigns the activity's drawableShape and konfettiView, which rain() then uses.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description use the same resource ids as the screen header.
            TextView textRut = (TextView) dialog.findViewById(R.id.tTittle);
            textRut.setText(textRutina);
            TextView textdescripcion = (TextView) dialog.findViewById(R.id.tDesc);
            textdescripcion.setText(textDesc);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded and started on the trophy image once, when the dialog
            // is built.
            Animation animation01 = AnimationUtils.loadAnimation(context, R.anim.breath);
            imageView.startAnimation(animation01);

            // Exit only dismisses, so the day screen stays with all boxes still checked.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct without dismissing the dialog or finishing this activity, so
            // coming back from it shows the dialog still open.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,CoolDownAct.class));
                }
            });

            // doItAgain runs before dismiss, so the boxes are already cleared when the dialog goes
            // away and the list can be ticked again.
            Button buttonAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Sends the R.string.url_App text as a plain-text ACTION_SEND, wrapped in a chooser
            // titled "Share with" so the user picks the target app each time.
            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape. The true flag has konfetti tint it with
            // each particle's color.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // Tap-triggered burst: 50 pieces a second for 5 seconds, about 250 in all, at angle
            // 270 with a 90-degree spread and speeds 1 to 5. Each piece lives 2000 ms and starts
            // anywhere along the top edge, from relative x 0 to 1 at y 0. Pieces are thin
            // rectangles and the logo shape.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party =  new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive((long) 2000)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // The burst above never starts on its own. Each tap on the confetti view starts
            // another copy of it.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain runs only after drawableShape and konfettiView are assigned, and before show(),
            // so the shower starts as the dialog opens.
            rain();

            dialog.show();
        }
    }

    /**
     * Clears all fifteen boxes. If CircleCheckBox notifies its listener on setChecked, each call
     * reaches validar, which sees at least one unchecked box and shows nothing, so a reset never
     * reopens the dialog.
     */
    public void doItAgain(){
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

    /**
     * finish() runs first, then the level flags are read again from "Plan2", so the target follows
     * the current store rather than the values read in onCreate. level1 opens Plan2Act, level2
     * opens Plan5Act and level3 opens Plan8Act. If all three are false, the screen just closes and
     * nothing new starts. The inherited back handling is not called.
     */
    @Override
    public void onBackPressed() {
        finish();
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]){
            startActivity(new Intent(Dia02ActReps.this, Plan2Act.class));
        }else if (level2[0]){
            startActivity(new Intent(Dia02ActReps.this, Plan5Act.class));
        }else if (level3[0]){
            startActivity(new Intent(Dia02ActReps.this, Plan8Act.class));
        }
    }

    /**
     * Full-screen shower: 100 pieces a second for 5 seconds, about 500 in all. Angle 90 with a
     * 360-degree spread sends pieces in every direction, at speeds 0 to 15. Each starts at a point
     * on the top edge between relative (0,0) and (1,0). Pieces are squares, circles and the logo
     * shape, in four fixed colors.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party =  new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts on the konfettiView found in the current DialogFinal, so calling rain() before
        // any DialogFinal has been built finds konfettiView still null.
        konfettiView.start(party);
    }
}
