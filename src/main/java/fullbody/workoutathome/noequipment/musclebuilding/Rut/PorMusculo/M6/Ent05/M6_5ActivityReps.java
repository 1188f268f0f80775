/*
 * Builds a screen for a fixed routine of 15 repetition exercises. onCreate reads level flags from
 * the "Workout" preferences to choose a repetition count and a rest value. It fills public static
 * fields with each exercise's name, description, gif and video references, then writes them into
 * the layout's numbered rows. Tapping a row opens DetailActCls with that row's values, and every
 * checkbox change re-runs validar(), which opens DialogFinal once all fifteen boxes are checked.
 * DialogFinal assigns the shared konfettiView and drawableShape fields before it calls rain(),
 * which depends on that order. Both the back key and the close button go through onBackPressed(),
 * which finishes this screen and starts M6HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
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
 * Exercises are not kept in a list or array: each of the fifteen rows has its own named fields,
 * view lookups and listener. Adding, removing or reordering a row means editing every numbered
 * block in onCreate, validar() and doItAgain() together.
 */
public class M6_5ActivityReps extends AppCompatActivity {

    /**
     * Fields 01 to 15 come in groups of four per exercise slot: display name (ejercicio),
     * description (desc), gif reference and video reference. The slot number matches the layout
     * ids text, gif, reps, layoutEjer and circle_check_box with the same index. Because the fields
     * are static, the row click listeners read them when a tap happens, not when the listener is
     * created, and every run of onCreate overwrites them.
     */
    public static String desc01;
    public static String video01;
    public static String gif01;
    public static String ejercicio01;
    public static String desc02;
    public static String video02;
    public static String gif02;
    public static String ejercicio02;
    public static String desc03;
    public static String video03;
    public static String gif03;
    public static String ejercicio03;
    public static String desc04;
    public static String video04;
    public static String gif04;
    public static String ejercicio04;
    public static String desc05;
    public static String video05;
    public static String gif05;
    public static String ejercicio05;
    public static String desc06;
    public static String video06;
    public static String gif06;
    public static String ejercicio06;
    public static String desc07;
    public static String video07;
    public static String gif07;
    public static String ejercicio07;
    public static String desc08;
    public static String video08;
    public static String gif08;
    public static String ejercicio08;
    public static String desc09;
    public static String video09;
    public static String gif09;
    public static String ejercicio09;
    public static String desc10;
    public static String video10;
    public static String gif10;
    public static String ejercicio10;
    public static String desc11;
    public static String video11;
    public static String gif11;
    public static String ejercicio11;
    public static String desc12;
    public static String video12;
    public static String gif12;
    public static String ejercicio12;
    public static String desc13;
    public static String video13;
    public static String gif13;
    public static String ejercicio13;
    public static String desc14;
    public static String video14;
    public static String gif14;
    public static String ejercicio14;
    public static String desc15;
    public static String video15;
    public static String gif15;
    public static String ejercicio15;
    /**
     * Repetition count, held as text so it can go straight into setText; every reps row and
     * DialogInfo show this single value. It is assigned only in the level check in onCreate, so if
     * no level flag is true it keeps whatever value it last held, which is null before any
     * assignment.
     */
    public static String timeSerie;
    /**
     * Rest value chosen alongside timeSerie; in this class only DialogInfo displays it.
     */
    public static String timePause;
    /**
     * Resource ids, not text. textTitulo and textDesc go to setText(int) in onCreate and in both
     * dialogs, and imagenFondo goes to setImageResource; all three are assigned at the start of
     * onCreate.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int imagenFondo;

    /**
     * Private preferences file named "Workout", read here only for the level1, level2 and level3
     * flags.
     */
    SharedPreferences sp;
    /**
     * Assigned inside DialogFinal from the dialog's own layout, so it stays null until the first
     * completion dialog is built; rain() and the confetti tap listener dereference it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape used by both confetti parties, assigned in DialogFinal just before rain() reads
     * it.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Kept as fields, not locals, because validar() and doItAgain() read and reset them outside
     * onCreate.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10
            , checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Order inside onCreate matters. The static exercise fields must be filled before the text,
     * gif and click-listener blocks that read them. The checkbox fields must all be looked up
     * before any listener can call validar(), which reads all fifteen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Title and description ids are stored statically because DialogInfo and DialogFinal show
        // them again later.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);
        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textTitulo);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);


        /* Detectar Nivel y Tiempos*/
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only index 0 is read. The chain checks
        // level1, then level2, then level3, and the first true one wins. For example, with level1
        // false and both level2 and level3 true, timeSerie becomes "35" and timePause "90". With
        // all three false, neither field is touched.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]) {
            timeSerie = "25";
            timePause = "100";
        } else if (level2[0]) {
            timeSerie = "35";
            timePause = "90";
        } else if (level3[0]) {
            timeSerie = "40";
            timePause = "80";
        }

        // Each slot takes its name and description from string resources, and its gif and video
        // from Gifs and Videos, all under the same key; slots 1 and 2 use z02 and z03.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;
        // From slot 3 onward the five keys z34, z55, z56, z89 and z91 cycle. Slots 3, 8 and 13 all
        // hold z34; slots 4, 9 and 14 hold z55; slots 5, 10 and 15 hold z56; slots 6 and 11 hold
        // z89; slots 7 and 12 hold z91. Changing one exercise means changing every slot that
        // shares its key.
        ejercicio03 = getResources().getString(R.string.z34);
        desc03 = getResources().getString(R.string.Desc_z34);
        gif03 = Gifs.z34;
        video03 = Videos.z34;
        ejercicio04 = getResources().getString(R.string.z55);
        desc04 = getResources().getString(R.string.Desc_z55);
        gif04 = Gifs.z55;
        video04 = Videos.z55;
        ejercicio05 = getResources().getString(R.string.z56);
        desc05 = getResources().getString(R.string.Desc_z56);
        gif05 = Gifs.z56;
        video05 = Videos.z56;
        ejercicio06 = getResources().getString(R.string.z89);
        desc06 = getResources().getString(R.string.Desc_z89);
        gif06 = Gifs.z89;
        video06 = Videos.z89;
        ejercicio07 = getResources().getString(R.string.z91);
        desc07 = getResources().getString(R.string.Desc_z91);
        gif07 = Gifs.z91;
        video07 = Videos.z91;
        ejercicio08 = getResources().getString(R.string.z34);
        desc08 = getResources().getString(R.string.Desc_z34);
        gif08 = Gifs.z34;
        video08 = Videos.z34;
        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;
        ejercicio10 = getResources().getString(R.string.z56);
        desc10 = getResources().getString(R.string.Desc_z56);
        gif10 = Gifs.z56;
        video10 = Videos.z56;
        ejercicio11 = getResources().getString(R.string.z89);
        desc11 = getResources().getString(R.string.Desc_z89);
        gif11 = Gifs.z89;
        video11 = Videos.z89;
        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;
        ejercicio13 = getResources().getString(R.string.z34);
        desc13 = getResources().getString(R.string.Desc_z34);
        gif13 = Gifs.z34;
        video13 = Videos.z34;
        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;
        ejercicio15 = getResources().getString(R.string.z56);
        desc15 = getResources().getString(R.string.Desc_z56);
        gif15 = Gifs.z56;
        video15 = Videos.z56;

        /* Set Texts */
        TextView text01 = findViewById(R.id.text01);
        // Row labels come from the ejercicio fields assigned just above, so this block has to stay
        // after them.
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

        /* Set Gifs */
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each slot's gif reference into the GifImageView with the same index.
        // Glide.with(this) binds the loads to this activity's lifecycle.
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

        /* Tiempos Texts */
        TextView reps01 = findViewById(R.id.reps01);
        // All fifteen rows show the same timeSerie value; this class has no per-exercise count. At
        // level 1, for example, every row reads "25".
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);


        /* Layout OnClicks*/
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The row layouts are final locals because they are only needed to attach listeners;
        // nothing later refers to them.
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row listener reads its slot's static fields at tap time and passes them under the
        // keys "titulo", "desc", "gif" and "video". It starts DetailActCls without calling
        // finish() on this activity. The other fourteen listeners differ only in the slot number.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M6_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Close calls onBackPressed() rather than finish(), so it also opens M6HomeActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only constructs a DialogMenu with this activity as its argument; the instance is not
        // kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(M6_5ActivityReps.this);
            }
        });
        // DialogInfo builds and shows itself from its constructor, so creating it is enough. It
        // reads the static title, description and time fields as they are at tap time.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(M6_5ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        // These ids are numbered 1 to 15 without a leading zero, unlike the two-digit text, gif,
        // reps and layoutEjer ids.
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


        // All fifteen checkboxes get the same listener, which ignores isChecked and re-checks
        // every box through validar(). The order in which boxes are ticked therefore makes no
        // difference; only the final state counts.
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
     * The nested ifs stop at the first unchecked box, so DialogFinal opens only when all fifteen
     * are checked. For example, with boxes 1 to 14 checked and 15 unchecked, nothing happens;
     * ticking 15 then opens the dialog. Any later call that again finds all fifteen checked builds
     * another new DialogFinal.
     */
    public void validar() {
            if (checkBox01.isChecked()) {
            if (checkBox02.isChecked()) {
                if (checkBox03.isChecked()) {
                    if (checkBox04.isChecked()) {
                        if (checkBox05.isChecked()) {
                            if (checkBox06.isChecked()) {
                                if (checkBox07.isChecked()) {
                                    if (checkBox08.isChecked()) {
                                        if (checkBox09.isChecked()) {
                                            if (checkBox10.isChecked()) {
                                                if (checkBox11.isChecked()) {
                                                    if (checkBox12.isChecked()) {
                                                        if (checkBox13.isChecked()) {
                                                            if (checkBox14.isChecked()) {
                                                                if (checkBox15.isChecked()) {
                                                                    // The dialog shows itself inside its constructor;
                                                                    // the instance is not stored anywhere.
                                                                    new DialogFinal(M6_5ActivityReps.this);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Clears all fifteen boxes so the routine can be ticked through again. It is called from
     * DialogFinal's DoItAgain button before that dialog is dismissed; exercise fields, views and
     * confetti are left as they are.
     */
    public void doItAgain() {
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
     * super.onBackPressed() is not called. finish() removes this screen, then M6HomeActivity is
     * started explicitly, so back always lands on that activity whatever launched this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M6HomeActivity.class));
    }

    /**
     * Non-static inner class, so it can read the outer activity's static and instance state. All
     * of its work happens in the constructor, which builds and immediately shows a dialog anchored
     * to the bottom of the screen.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialogs = new Dialog(context);
            // The no-title feature has to be requested before setContentView, because Android
            // rejects window feature requests once content has been added.
            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.setCancelable(true);
            // The transparent window background leaves only dialog_info's own drawing visible. The
            // next lines make the window full width with wrapped height, pin it to the bottom, and
            // apply the DialogAnimation style.
            dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogs.setContentView(R.layout.dialog_info);
            dialogs.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogs.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogs.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutinas = dialogs.findViewById(R.id.textRutina);
            // setText with an int resolves a string resource, which is why textTitulo holds an id
            // rather than text.
            textRutinas.setText(textTitulo);
            TextView textDesc = dialogs.findViewById(R.id.textDesc);
            // The local TextView named textDesc shadows the static field of the same name, so the
            // static id is reached through the class name.
            textDesc.setText(M6_5ActivityReps.textDesc);
            TextView textTimeEx = dialogs.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are Strings, so the raw values are shown as they are, for
            // example "25" and "100" at level 1.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialogs.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialogs.findViewById(R.id.textCoach);
            // The coach line is filled with the espacio string resource, and the time heading uses
            // hint_reps to match this repetition-based screen.
            textCoach.setText(R.string.espacio);
            TextView tTittle = dialogs.findViewById(R.id.tittle_time_reps);
            tTittle.setText(R.string.hint_reps);
            ImageView imgCoach = dialogs.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);
            // OK only dismisses. setCancelable(true) also lets the back key close the dialog.
            dialogs.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogs.dismiss();
                }
            });
            dialogs.show();
        }
    }

    /**
     * Built each time validar() finds all boxes checked. As an inner class it can call doItAgain()
     * and write the outer konfettiView and drawableShape fields that rain() then reads.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // Window setup matches DialogInfo: no title, transparent background, full width,
            // bottom gravity and the same animation style, but with the dialog_final layout.
            final Dialog dialogs = new Dialog(context);
            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogs.setCancelable(true);
            dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogs.setContentView(R.layout.dialog_final);
            dialogs.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogs.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogs.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the same title and description resource ids as the main screen header.
            TextView tTittle = dialogs.findViewById(R.id.tTittle);
            tTittle.setText(textTitulo);
            TextView tDesc = dialogs.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView trofeo = dialogs.findViewById(R.id.trofeo);
            // The breath animation is started on the trophy image before the dialog is shown, so
            // it runs from the moment the dialog appears.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            // Salir only dismisses; the boxes stay checked. Unchecking and re-checking any one box
            // then runs validar() with all fifteen checked and opens a fresh DialogFinal.
            dialogs.findViewById(R.id.buttonSalir).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogs.dismiss();
                }
            });
            // Starts CoolDownAct from the dialog's context without dismissing the dialog or
            // finishing this activity.
            dialogs.findViewById(R.id.buttonStretching).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            // Boxes are cleared first, then the dialog is dismissed.
            dialogs.findViewById(R.id.DoItAgain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialogs.dismiss();
                }
            });

            // Sends the url_App string as plain text through a system chooser titled "Share with".
            dialogs.findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(share, "Share with"));
                }
            });

            // Stored in the field rather than a local because rain() adds the same logo shape to
            // its own party.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Must be assigned before rain() below, which starts its party on this field.
            konfettiView = dialogs.findViewById(R.id.konfettiView);
            // This party emits 50 pieces per second for 5 seconds, 250 in total. It uses angle 270
            // with a 90 spread, speeds from 1 to 5, a 2000 ms lifetime, and mixes a rectangle
            // shape with the logo.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // The four position numbers match the 0.0 to 1.0 span along y 0.0 that rain() sets
            // explicitly with Position.Relative.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // This party runs only when the confetti view is tapped, and each tap starts it again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Runs before show(), immediately after konfettiView and drawableShape have been set
            // above.
            rain();
            dialogs.show();

        }
    }

    /**
     * Starts the confetti shown when the completion dialog opens. It reads konfettiView and
     * drawableShape, so it must only be called after DialogFinal has assigned them; before that,
     * konfettiView is null.
     */
    public void rain() {
        // 100 pieces per second for 5 seconds gives 500 in total, twice the tap party's 250.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a spread of 360 covers every direction, with speeds from 0 to 15. The
        // emitter spans the view's top edge from relative x 0.0 to 1.0, and shapes mix square,
        // circle and the logo in four colors.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
