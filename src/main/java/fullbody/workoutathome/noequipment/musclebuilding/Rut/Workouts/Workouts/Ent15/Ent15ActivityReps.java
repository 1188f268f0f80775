/*
 * Shows one fixed routine of fifteen exercises: their names, looping GIFs, and a per-exercise
 * value taken from the level saved in preferences. onCreate fills the public static fields from
 * string resources and the Gifs and Videos holders, then binds them to the layout's views. Tapping
 * a row opens DetailActCls with that exercise's four values. Every check-box change calls validar,
 * which opens DialogFinal once all fifteen boxes are ticked. DialogFinal must set konfettiView and
 * drawableShape before it calls rain(), which reads both, and its restart button calls doItAgain
 * to clear every box.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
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
 * Fifteen numbered slots of fields and views run in parallel: slot n uses ejercicioNN, descNN,
 * gifNN, videoNN, textNN, gifNN, repsNN, layoutEjerNN and circle_check_boxN. A change to one slot
 * has to touch each of these so the row, its detail screen and its check box stay in step.
 */
public class Ent15ActivityReps extends AppCompatActivity {

    /**
     * Handle on the private "Workout" preferences file, read in onCreate for the three level
     * flags.
     */
    SharedPreferences sp;
    /**
     * Exercise names for the fifteen slots. They are static, so their values outlive this instance
     * and are shared by every instance of the class; each onCreate overwrites them before any view
     * reads them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions for the fifteen slots, filled from the Desc_ string resource that pairs with
     * each exercise name and passed to the detail screen under the "desc" key.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;
    /**
     * Drawable resource id for the header image, not a bitmap; onCreate hands it to
     * setImageResource.
     */
    public static int imagenFondo;
    /**
     * String resource ids, not text: setText(int) resolves them when the header, DialogFinal and
     * DialogInfo use them. textCoach is assigned but no view on this screen reads it.
     */
    public static int textTitulo, textDesc, textCoach;

    /**
     * GIF references taken from the Gifs holder, one per slot; Glide loads each into its
     * GifImageView, and each is also passed to the detail screen under the "gif" key.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video references taken from the Videos holder. This screen does not display them; each one
     * is only forwarded to the detail screen under the "video" key.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;
    /**
     * Per-exercise value and rest value as display strings, chosen from the level flags. timeSerie
     * fills all fifteen reps labels and the info dialog; timePause only appears in the info
     * dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Completion boxes, one per slot. validar reads all fifteen, and doItAgain clears all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09;
    CircleCheckBox checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Both stay null until a DialogFinal is built. rain() uses them, so calling it before a
     * DialogFinal exists would work with null values.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * Builds the whole screen in one pass. It fixes the orientation, binds the header, picks the
     * level values, fills the slot fields, binds them to views, and then wires the row, button and
     * check-box listeners. The static fields are assigned before any view or listener reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotating the device does not recreate the activity or
        // rerun this method.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide every id looked up below, such as text01–text15, gif01–gif15,
        // reps01–reps15, layoutEjer01–15 and circle_check_box1–15. A missing id makes findViewById
        // return null and the first call on that view fails.
        setContentView(R.layout.activity_clase_reps);

        //Declarar las variables imagen de fondo, titulo, bajo titulo y coach

        imagenFondo = R.drawable.clases_15;
        // Header resources for this routine. DialogFinal and DialogInfo read the same two static
        // ids later, so changing them here also changes those dialogs.
        textTitulo = R.string.clases_15;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;


        // The header image and both texts take resource ids straight from the static fields set
        // just above.
        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);
        TextView tituloRut = findViewById(R.id.titulo);
        tituloRut.setText(textTitulo);
        TextView bajoTitulo = findViewById(R.id.desc);
        bajoTitulo.setText(textDesc);



        // Opens the private "Workout" preferences file, which holds three boolean flags named
        // level1, level2 and level3. An absent flag reads as false.
        sp = getSharedPreferences("Workout",MODE_PRIVATE);
        // Each flag is read once into a one-element final array. Changing the preference later
        // does not change this screen until onCreate runs again.
        final boolean [] level1 = {sp.getBoolean("level1",false)};
        final boolean [] level2 = {sp.getBoolean("level2",false)};
        final boolean [] level3 = {sp.getBoolean("level3",false)};

        // The first true flag in the order level1, level2, level3 wins. For example, level1 false,
        // level2 true and level3 true gives "20" and "60". If none is true, timeSerie and
        // timePause keep whatever they last held in this process, and before any assignment that
        // is null.
        if(level1[0]){
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "50";
        }

        // Slot numbers do not follow the resource names. Slot 01 takes z08, slot 04 takes z12 and
        // slot 15 takes z31, so reordering the routine means moving whole four-line blocks
        // together.
        ejercicio01 = getResources().getString(R.string.z08);
        desc01 = getResources().getString(R.string.Desc_z08);
        gif01 = Gifs.z08;
        video01 = Videos.z08;

        ejercicio02 = getResources().getString(R.string.z09);
        desc02 = getResources().getString(R.string.Desc_z09);
        gif02 = Gifs.z09;
        video02 = Videos.z09;

        ejercicio03 = getResources().getString(R.string.z10);
        desc03 = getResources().getString(R.string.Desc_z10);
        gif03 = Gifs.z10;
        video03 = Videos.z10;

        ejercicio04 = getResources().getString(R.string.z12);
        desc04 = getResources().getString(R.string.Desc_z12);
        gif04 = Gifs.z12;
        video04 = Videos.z12;

        ejercicio05 = getResources().getString(R.string.z13);
        desc05 = getResources().getString(R.string.Desc_z13);
        gif05 = Gifs.z13;
        video05 = Videos.z13;

        ejercicio06 = getResources().getString(R.string.z14);
        desc06 = getResources().getString(R.string.Desc_z14);
        gif06 = Gifs.z14;
        video06 = Videos.z14;

        ejercicio07 = getResources().getString(R.string.z16);
        desc07 = getResources().getString(R.string.Desc_z16);
        gif07 = Gifs.z16;
        video07 = Videos.z16;

        ejercicio08 = getResources().getString(R.string.z20);
        desc08 = getResources().getString(R.string.Desc_z20);
        gif08 = Gifs.z20;
        video08 = Videos.z20;

        ejercicio09 = getResources().getString(R.string.z24);
        desc09 = getResources().getString(R.string.Desc_z24);
        gif09 = Gifs.z24;
        video09 = Videos.z24;

        ejercicio10 = getResources().getString(R.string.z25);
        desc10 = getResources().getString(R.string.Desc_z25);
        gif10 = Gifs.z25;
        video10 = Videos.z25;

        ejercicio11 = getResources().getString(R.string.z26);
        desc11 = getResources().getString(R.string.Desc_z26);
        gif11 = Gifs.z26;
        video11 = Videos.z26;

        ejercicio12 = getResources().getString(R.string.z27);
        desc12 = getResources().getString(R.string.Desc_z27);
        gif12 = Gifs.z27;
        video12 = Videos.z27;

        ejercicio13 = getResources().getString(R.string.z29);
        desc13 = getResources().getString(R.string.Desc_z29);
        gif13 = Gifs.z29;
        video13 = Videos.z29;

        ejercicio14 = getResources().getString(R.string.z30);
        desc14 = getResources().getString(R.string.Desc_z30);
        gif14 = Gifs.z30;
        video14 = Videos.z30;

        ejercicio15 = getResources().getString(R.string.z31);
        desc15 = getResources().getString(R.string.Desc_z31);
        gif15 = Gifs.z31;
        video15 = Videos.z31;

        // Each name view gets the matching static name. Slot n must pair textNN with ejercicioNN,
        // or a row shows the wrong label for the detail screen it opens.
        TextView  textEjercicio1 = findViewById(R.id.text01);
        TextView  textEjercicio2 = findViewById(R.id.text02);
        TextView  textEjercicio3 = findViewById(R.id.text03);
        TextView  textEjercicio4 = findViewById(R.id.text04);
        TextView  textEjercicio5 = findViewById(R.id.text05);
        TextView  textEjercicio6 = findViewById(R.id.text06);
        TextView  textEjercicio7 = findViewById(R.id.text07);
        TextView  textEjercicio8 = findViewById(R.id.text08);
        TextView  textEjercicio9 = findViewById(R.id.text09);
        TextView  textEjercicio10 = findViewById(R.id.text10);
        TextView  textEjercicio11 = findViewById(R.id.text11);
        TextView  textEjercicio12 = findViewById(R.id.text12);
        TextView  textEjercicio13 = findViewById(R.id.text13);
        TextView  textEjercicio14 = findViewById(R.id.text14);
        TextView  textEjercicio15 = findViewById(R.id.text15);
        textEjercicio1.setText(ejercicio01);
        textEjercicio2.setText(ejercicio02);
        textEjercicio3.setText(ejercicio03);
        textEjercicio4.setText(ejercicio04);
        textEjercicio5.setText(ejercicio05);
        textEjercicio6.setText(ejercicio06);
        textEjercicio7.setText(ejercicio07);
        textEjercicio8.setText(ejercicio08);
        textEjercicio9.setText(ejercicio09);
        textEjercicio10.setText(ejercicio10);
        textEjercicio11.setText(ejercicio11);
        textEjercicio12.setText(ejercicio12);
        textEjercicio13.setText(ejercicio13);
        textEjercicio14.setText(ejercicio14);
        textEjercicio15.setText(ejercicio15);

        //Gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the screen is destroyed. The load itself runs asynchronously, so GIFs can appear after
        // the screen is shown.
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        // One label per exercise, all showing the same level value.
        TextView reps01 = findViewById(R.id.reps01);
        TextView reps02 = findViewById(R.id.reps02);
        TextView reps03 = findViewById(R.id.reps03);
        TextView reps04 = findViewById(R.id.reps04);
        TextView reps05 = findViewById(R.id.reps05);
        TextView reps06 = findViewById(R.id.reps06);
        TextView reps07 = findViewById(R.id.reps07);
        TextView reps08 = findViewById(R.id.reps08);
        TextView reps09 = findViewById(R.id.reps09);
        TextView reps10 = findViewById(R.id.reps10);
        TextView reps11 = findViewById(R.id.reps11);
        TextView reps12 = findViewById(R.id.reps12);
        TextView reps13 = findViewById(R.id.reps13);
        TextView reps14 = findViewById(R.id.reps14);
        TextView reps15 = findViewById(R.id.reps15);
        // All fifteen labels receive the same timeSerie string. With level1 set, every row reads
        // "15"; no slot gets a value of its own.
        reps01.setText(timeSerie);
        reps02.setText(timeSerie);
        reps03.setText(timeSerie);
        reps04.setText(timeSerie);
        reps05.setText(timeSerie);
        reps06.setText(timeSerie);
        reps07.setText(timeSerie);
        reps08.setText(timeSerie);
        reps09.setText(timeSerie);
        reps10.setText(timeSerie);
        reps11.setText(timeSerie);
        reps12.setText(timeSerie);
        reps13.setText(timeSerie);
        reps14.setText(timeSerie);
        reps15.setText(timeSerie);

        //Layout de los ejercicios
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its exercise, and the whole row opens the detail
        // screen.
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

        //Al hacer click en cada ejercicio
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sends its own slot's name, description, GIF and video to DetailActCls
                // under the keys "titulo", "desc", "gif" and "video". The listener reads the
                // static fields at tap time, so it forwards whatever values they hold then.
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handoff for slot 02, and so on for each later row.
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent15ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //Volver a la lista de rutinas
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it and the system back key both leave the
        // same way: finish, then open the workouts list.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Building a DialogMenu with this activity is the whole action. The new object is assigned
        // to a local variable and never used again.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu alert = new DialogMenu(Ent15ActivityReps.this);

            }
        });

        //Informacion
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // DialogInfo builds and shows its dialog inside its constructor, so creating it is enough
        // to display it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInfo alert = new DialogInfo(Ent15ActivityReps.this);
            }
        });




        Intent intent = getIntent();
        onNewIntent(intent);

        // The boxes are stored in fields, not locals, because validar and doItAgain reach them
        // from outside onCreate.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every box calls validar on every change, ticking or unticking, so each change re-checks
        // all fifteen boxes. The isChecked argument is ignored.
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
     * Opens DialogFinal when all fifteen boxes are ticked at once. The && chain stops at the first
     * unticked box, so with box 07 unticked nothing opens. A new dialog appears each time a change
     * leaves all fifteen ticked, so unticking and re-ticking any one box opens it again.
     */
    public void validar(){
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() &&
            checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() &&
            checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() &&
            checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){
            DialogFinal alert = new DialogFinal(Ent15ActivityReps.this);
        }
    }


    //Emergente con opciones al finalizar la rutina
    public class DialogFinal {
        /**
         * Builds and shows the end-of-routine dialog. The background is made transparent so the
         * layout's own shape shows, the dialog spans the full width at the bottom of the screen,
         * and it closes on back or on a tap outside it. The window animation is set on its
         * attributes before show() so it applies when the dialog opens.
         */
        DialogFinal (final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The title and description come from the same static resource ids as the header, so
            // they match the routine this activity set up.
            TextView textT = dialog.findViewById(R.id.tTittle);
            textT.setText(textTitulo);
            TextView textD = dialog.findViewById(R.id.tDesc);
            textD.setText(textDesc);

            // Starts the breath animation on the trophy image while the dialog is being built, so
            // it runs once the dialog appears.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            //Cerrar
            Button buttonBack = dialog.findViewById(R.id.buttonSalir);
            // Closes only the dialog. The boxes stay ticked, so the next box change that leaves
            // all fifteen ticked opens the dialog again.
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //Estiramientos
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            // Opens CoolDownAct on top without dismissing this dialog or finishing the activity,
            // so returning from that screen shows the dialog still open.
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            //Hacer de nuevo
            Button buttonAgain = dialog.findViewById(R.id.DoItAgain);
            // doItAgain clears every box before the dialog closes. Clearing box 01 first already
            // leaves the set incomplete, so validar cannot reopen the dialog during the reset.
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            //Compartir
            ImageButton share = dialog.findViewById(R.id.buttonShare);
            // Sends the url_App string as plain text through the system chooser titled "Share
            // with", so the user picks the receiving app.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // These two assignments fill the outer activity's fields, not locals. rain() below
            // reads both of them, so they must stay above the rain() call.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // The emitter runs for 5 seconds at 50 pieces per second, which gives 5 × 50 = 250
            // pieces per tap. The pieces start along the view's top edge, from relative x 0.0 to
            // 1.0, and live for 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts this burst again, independent of the automatic
            // rain that runs once when the dialog opens.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // Runs once per dialog, before show(), using the konfettiView and drawableShape just
            // assigned above.
            rain();

            dialog.show();
        }

    }

    /**
     * Unticks all fifteen boxes. While the boxes are cleared one by one, box 01 is already
     * unticked, so any validar run during the reset finds the set incomplete and opens nothing.
     */
    public void doItAgain (){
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


    //Volver a la lista de rutinas al presionar en el botón de volver
    @Override
    public void onBackPressed() {
        // finish() closes this screen, and a new WokoutsActivity is then started. The user lands
        // on a newly created list, not on whatever screen was below this one in the back stack.
        finish();
        startActivity(new Intent(Ent15ActivityReps.this, WokoutsActivity.class));
    }

    //Emergente con los detalles
    public class DialogInfo {
        /**
         * Builds and shows the routine info dialog with the same bottom, full-width,
         * transparent-background setup as DialogFinal. It shows the title and description ids,
         * then the level's timeSerie and timePause strings, so it reflects whatever the last
         * onCreate chose.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView time = dialog.findViewById(R.id.textTimeEx);
            time.setText(timeSerie);
            TextView timePausa = dialog.findViewById(R.id.textTimeRest);
            timePausa.setText(timePause);
            // Sets the time heading to hint_reps and the coach image to ic_coach_reps, fixed for
            // this screen instead of taken from the layout.
            TextView titleTime = dialog.findViewById(R.id.tittle_time_reps);
            titleTime.setText(R.string.hint_reps);
            ImageView coach = dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);

            //Ok - Cerrar
            Button buttonCerrar = (Button) dialog.findViewById(R.id.buttonOk);
            // The OK button only closes the dialog. Nothing on the screen changes.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    //Animación Konfetti
    public void rain() {
        // Runs for 5 seconds at 100 pieces per second, which gives 5 × 100 = 500 pieces. Pieces
        // start anywhere along the top edge, from relative (0.0, 0.0) to (1.0, 0.0), with a
        // 360-degree spread and speeds from 0 to 15. The shape list includes drawableShape, so
        // this must run only after DialogFinal has set it, and konfettiView must already be
        // assigned or the start call fails.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }
}
