/*
 * Shows one day of a workout plan as a list of fifteen exercises, each with a name, an animated
 * image and a shared repetition count, and opens a celebration dialog once the user has ticked all
 * fifteen. onCreate fills the static fields with the day's texts, images and videos, chooses the
 * repetition and rest values from the level flags stored in the "Plan1" preferences, and binds
 * them to the views. Tapping a row opens DetailActCls with that exercise's data, and each checkbox
 * change runs validar, which builds DialogFinal when every box is checked. The two inner dialog
 * classes read the same static fields through the class name, so onCreate must have run before
 * either is built. Going back reads the level flags again to choose which plan screen to open.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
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

public class Dia04ActReps extends AppCompatActivity {

    /**
     * Static, so the values set in onCreate are shared by every instance of this activity and read
     * through the class name by the listeners and inner dialogs. Slot NN of ejercicio, desc and
     * video belongs to the same exercise as gifNN, and timeSerie and timePause are the
     * level-dependent numbers shown as text.
     */
    public static String ejercicio01, desc01, timeSerie, timePause, ejercicio02, desc02, gif01, nDia, ejercicio03, desc03, gif02, ejercicio04, desc04, gif03, ejercicio05, desc05, gif04, ejercicio06, desc06, gif05, ejercicio07, desc07, gif06;
    public static String ejercicio08, desc08, gif07, ejercicio09, desc09, gif08, ejercicio10, desc10, gif09, ejercicio11, desc11, gif10, ejercicio12, desc12, gif11, ejercicio13, desc13, gif12, ejercicio14, desc14, gif13, ejercicio15, desc15, gif14, gif15;
    /**
     * Video values for the fifteen slots, copied from Videos in onCreate and only passed on as the
     * "video" extra when a row is tapped.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Resource ids, not text: they are passed to setText or setImageResource, which look up the
     * string or drawable.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Preferences file "Plan1", opened in onCreate and again in onBackPressed so that the level is
     * read fresh each time.
     */
    SharedPreferences sp;
    /**
     * The fifteen completion boxes, kept as fields because validar and doItAgain read and reset
     * them after onCreate has returned.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Stays null until the DialogFinal constructor finds the view inside the dialog layout, so
     * rain can only run after that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, also set inside DialogFinal and then reused by rain, which adds
     * it to its list of shapes.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: set the static data first, then bind texts, images and
     * repetition counts, then attach the row, toolbar and checkbox listeners. The binding steps
     * read the static fields, so the assignments must come before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the list is always laid
        // out for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        //VALORES DE CADA UNO
        nDia = "4";
        // The day label, routine title, coach text, description, plan name and header image for
        // this day; the dialogs read these same fields later.
        textDia = R.string.dia4;
        textRutina = R.string.Core;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.tabata_10;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDias = findViewById(R.id.textDia);
        // Shows nDia, the day number held as text, in the header.
        textDias.setText(nDia);

        // Level flags: level1 defaults to true and the other two to false, so on a fresh install
        // with nothing stored the easiest values are used.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean activoLevel1[] = {sp.getBoolean("level1", true)}; /* DEFAULT DE NIVEL */
        boolean activoLevel2[] = {sp.getBoolean("level2", false)};
        boolean activoLevel3[] = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in order 1, 2, 3. For example, level1 false and level2
        // true gives timeSerie "25" and timePause "70", whatever level3 holds. If all three are
        // false, neither field is assigned here and both keep whatever an earlier onCreate left in
        // them.
        if (activoLevel1[0]) {/* FACIL */
            timeSerie = "20";
            timePause = "80";

        } else if (activoLevel2[0]) {/* INTERMEDIO */
            timeSerie = "25";
            timePause = "70";

        } else if (activoLevel3[0]) {/* VETERANOS */
            timeSerie = "30";
            timePause = "60";
        }

        // Each block fills one slot from a string resource, its matching description resource and
        // the same-named entries in Gifs and Videos. Slots 1 to 8 take the z6x to z9x entries and
        // slots 9 to 15 take the z0x to z3x entries, so the on-screen order follows the slot
        // numbers and not the entry names.
        ejercicio01 = getResources().getString(R.string.z61);
        desc01 = getResources().getString(R.string.Desc_z61);
        gif01 = Gifs.z61;
        video01 = Videos.z61;

        ejercicio02 = getResources().getString(R.string.z63);
        desc02 = getResources().getString(R.string.Desc_z63);
        gif02 = Gifs.z63;
        video02 = Videos.z63;

        ejercicio03 = getResources().getString(R.string.z64);
        desc03 = getResources().getString(R.string.Desc_z64);
        gif03 = Gifs.z64;
        video03 = Videos.z64;

        ejercicio04 = getResources().getString(R.string.z73);
        desc04 = getResources().getString(R.string.Desc_z73);
        gif04 = Gifs.z73;
        video04 = Videos.z73;

        ejercicio05 = getResources().getString(R.string.z75);
        desc05 = getResources().getString(R.string.Desc_z75);
        gif05 = Gifs.z75;
        video05 = Videos.z75;

        ejercicio06 = getResources().getString(R.string.z79);
        desc06 = getResources().getString(R.string.Desc_z79);
        gif06 = Gifs.z79;
        video06 = Videos.z79;

        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;

        ejercicio08 = getResources().getString(R.string.z92);
        desc08 = getResources().getString(R.string.Desc_z92);
        gif08 = Gifs.z92;
        video08 = Videos.z92;

        ejercicio09 = getResources().getString(R.string.z01);
        desc09 = getResources().getString(R.string.Desc_z01);
        gif09 = Gifs.z01;
        video09 = Videos.z01;

        ejercicio10 = getResources().getString(R.string.z07);
        desc10 = getResources().getString(R.string.Desc_z07);
        gif10 = Gifs.z07;
        video10 = Videos.z07;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z19);
        desc12 = getResources().getString(R.string.Desc_z19);
        gif12 = Gifs.z19;
        video12 = Videos.z19;

        ejercicio13 = getResources().getString(R.string.z22);
        desc13 = getResources().getString(R.string.Desc_z22);
        gif13 = Gifs.z22;
        video13 = Videos.z22;

        ejercicio14 = getResources().getString(R.string.z32);
        desc14 = getResources().getString(R.string.Desc_z32);
        gif14 = Gifs.z32;
        video14 = Videos.z32;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        //NOMBRE EJERCICIOS
        TextView text01 = findViewById(R.id.text01);
        // Row labels; textNN shows ejercicioNN, so changing an exercise only needs its block above
        // to change.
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

        //GIFs
        GifImageView gif01 = findViewById(R.id.gif01);
        // The local GifImageView variables have the same names as the static gif fields, so the
        // class name is needed to reach the static value; without it, load would be given the view
        // itself rather than the gif value.
        Glide.with(this).load(Dia04ActReps.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia04ActReps.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia04ActReps.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia04ActReps.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia04ActReps.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia04ActReps.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia04ActReps.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia04ActReps.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia04ActReps.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia04ActReps.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia04ActReps.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia04ActReps.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia04ActReps.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia04ActReps.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia04ActReps.gif15).into(gif15);

        //REPS - SERIES
        TextView reps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, so all fifteen counts change together when the
        // level changes; with level 1 each row reads "20".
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

        //LinearLayout
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Row taps: each row's listener opens DetailActCls and hands it the four values of its own
        // slot. The listeners read the static fields at tap time, not when they are attached, so
        // they show whatever the fields hold at that moment.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras keyed "titulo", "desc", "gif" and "video"; any screen started this way
                // expects these four keys.
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio01);
                intent.putExtra("desc", Dia04ActReps.desc01);
                intent.putExtra("gif", Dia04ActReps.gif01);
                intent.putExtra("video", Dia04ActReps.video01);
                startActivity(intent);
            }
        });
        // Same pattern as the first row, for slot 02; the fourteen listeners that follow differ
        // only in the slot number they read.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio02);
                intent.putExtra("desc", Dia04ActReps.desc02);
                intent.putExtra("gif", Dia04ActReps.gif02);
                intent.putExtra("video", Dia04ActReps.video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio03);
                intent.putExtra("desc", Dia04ActReps.desc03);
                intent.putExtra("gif", Dia04ActReps.gif03);
                intent.putExtra("video", Dia04ActReps.video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio04);
                intent.putExtra("desc", Dia04ActReps.desc04);
                intent.putExtra("gif", Dia04ActReps.gif04);
                intent.putExtra("video", Dia04ActReps.video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio05);
                intent.putExtra("desc", Dia04ActReps.desc05);
                intent.putExtra("gif", Dia04ActReps.gif05);
                intent.putExtra("video", Dia04ActReps.video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio06);
                intent.putExtra("desc", Dia04ActReps.desc06);
                intent.putExtra("gif", Dia04ActReps.gif06);
                intent.putExtra("video", Dia04ActReps.video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio07);
                intent.putExtra("desc", Dia04ActReps.desc07);
                intent.putExtra("gif", Dia04ActReps.gif07);
                intent.putExtra("video", Dia04ActReps.video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio08);
                intent.putExtra("desc", Dia04ActReps.desc08);
                intent.putExtra("gif", Dia04ActReps.gif08);
                intent.putExtra("video", Dia04ActReps.video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio09);
                intent.putExtra("desc", Dia04ActReps.desc09);
                intent.putExtra("gif", Dia04ActReps.gif09);
                intent.putExtra("video", Dia04ActReps.video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio10);
                intent.putExtra("desc", Dia04ActReps.desc10);
                intent.putExtra("gif", Dia04ActReps.gif10);
                intent.putExtra("video", Dia04ActReps.video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio11);
                intent.putExtra("desc", Dia04ActReps.desc11);
                intent.putExtra("gif", Dia04ActReps.gif11);
                intent.putExtra("video", Dia04ActReps.video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio12);
                intent.putExtra("desc", Dia04ActReps.desc12);
                intent.putExtra("gif", Dia04ActReps.gif12);
                intent.putExtra("video", Dia04ActReps.video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio13);
                intent.putExtra("desc", Dia04ActReps.desc13);
                intent.putExtra("gif", Dia04ActReps.gif13);
                intent.putExtra("video", Dia04ActReps.video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio14);
                intent.putExtra("desc", Dia04ActReps.desc14);
                intent.putExtra("gif", Dia04ActReps.gif14);
                intent.putExtra("video", Dia04ActReps.video14);
                startActivity(intent);
            }
        });
        // Last row, slot 15, which is filled from the z34 entries.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Dia04ActReps.ejercicio15);
                intent.putExtra("desc", Dia04ActReps.desc15);
                intent.putExtra("gif", Dia04ActReps.gif15);
                intent.putExtra("video", Dia04ActReps.video15);
                startActivity(intent);
            }
        });

        //SALIR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it returns to the same plan screen as the
        // system back action does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Builds a DialogMenu with this activity as its argument; the reference is not kept after
        // the click.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu dialogMenu = new DialogMenu(Dia04ActReps.this);
            }
        });
        //info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // DialogInfo builds and shows its dialog inside its constructor, so creating the object is
        // all the click needs.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInfo dialogInfo = new DialogInfo(Dia04ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override onNewIntent, so
        // the inherited handling runs.
        onNewIntent(getIntent());

        //CheckBox Listo para validar todos listos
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

        // Every checkbox runs validar on any change, checked or unchecked, so the completion test
        // is repeated after each tap rather than counted.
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
     * Opens DialogFinal only when all fifteen boxes are checked at the moment of the call; with
     * fourteen of fifteen ticked nothing happens. Unticking and ticking the last box again makes
     * all fifteen checked again and opens another dialog.
     */
    public void validar() {

        // The && chain stops at the first unchecked box, so the common case of a partly done list
        // costs few calls.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked() ) {

            // The constructor builds and shows the dialog itself; the local reference is not used
            // afterwards.
            DialogFinal dialogFinal = new DialogFinal(this);
        }
    }

    /**
     * Resets the day so it can be done again; called from the DoItAgain button in DialogFinal.
     */
    public void doItAgain() {

        // If unchecking notifies the listeners, each call runs validar, but at least one box is
        // then unchecked, so no new DialogFinal opens while the reset is in progress.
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
     * Replaces the default back behaviour: closes this screen and opens the plan screen that
     * matches the stored level, with the same flag order and defaults as onCreate.
     */
    @Override
    public void onBackPressed() {
        // finish only asks for this activity to close, so the startActivity calls below still run
        // with this activity as their context.
        finish();

        // Reads the flags again instead of trusting the static timeSerie, so a level changed
        // elsewhere while this screen was open is honoured.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean activoLevel1[] = {sp.getBoolean("level1", true)}; /* DEFAULT DE NIVEL */
        boolean activoLevel2[] = {sp.getBoolean("level2", false)};
        boolean activoLevel3[] = {sp.getBoolean("level3", false)};
        // Level 1 opens Plan1Act, level 2 Plan4Act and level 3 Plan7Act; if all three flags are
        // false, no screen is started and the user just leaves this one.
        if (activoLevel1[0]) {
            Intent intent = new Intent(Dia04ActReps.this, Plan1Act.class);
            startActivity(intent);

        } else if (activoLevel2[0]) {
            Intent intent = new Intent(Dia04ActReps.this, Plan4Act.class);
            startActivity(intent);

        } else if (activoLevel3[0]) {
            Intent intent = new Intent(Dia04ActReps.this, Plan7Act.class);
            startActivity(intent);
        }
    }

    /**
     * Burst that starts as soon as DialogFinal is shown. It uses the konfettiView and
     * drawableShape fields, so DialogFinal must set both before calling it. Pieces start anywhere
     * along the top edge, from relative point (0,0) to (1,0), with a 360-degree spread, in four
     * fixed colours and at speeds from 0 to 15.
     */
    public void rain() {
        // 100 pieces per second for 5 seconds, so about 500 pieces in all.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Square, circle and logo shapes are mixed in one list, so the logo drawn in DialogFinal
        // appears in this burst as well.
        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0.0F, 15.0F)
                .position(new Position.Relative(0.0D, 0.0D).between(new Position.Relative(1.0D, 0.0D)))
                .build());
    }

    /**
     * Completion dialog, inner rather than static so that its buttons can call doItAgain and rain
     * and set the konfetti fields of the enclosing activity.
     */
    public class DialogFinal {

        /**
         * Everything happens in the constructor: inflate, fill, wire the buttons, prepare the
         * confetti, start the burst and show. No reference to the dialog is kept outside the
         * listeners.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped edges of the layout show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            Window window = dialog.getWindow();
            // Full width, height wrapped to the content and anchored to the bottom, so the dialog
            // slides up as a bottom panel using the DialogAnimation style.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            TextView tTittle = dialog.findViewById(R.id.tTittle);
            // textRutina and textDesc are resource ids, so setText looks the strings up rather
            // than showing the numbers.
            tTittle.setText(Dia04ActReps.textRutina);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(Dia04ActReps.textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation runs on the trophy image once, as soon as the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            // Only closes the dialog; the checkboxes stay ticked, so the list is still shown as
            // finished.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            // Starts the cool-down screen while the dialog stays open and this activity stays
            // alive, so returning comes back to the dialog.
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intentC = new Intent(context, CoolDownAct.class);
                    context.startActivity(intentC);
                }
            });

            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            // The reset runs before dismiss, so the boxes are already clear when the list shows
            // again.
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            //Compartir
            ImageButton shareButton = dialog.findViewById(R.id.buttonShare);
            // Plain-text share of the url_App string through the system chooser titled "Share
            // with"; the text comes from the dialog's context resources.
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            //CONFETI
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Must be assigned before rain runs, otherwise rain would pass a null shape in its
            // list.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Found in the dialog layout, not the activity layout, so the confetti is drawn inside
            // the dialog.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // 50 pieces per second for 5 seconds, so about 250 pieces each time the party is
            // started.
            EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Tap burst: pieces start along the top edge, fly at angle 270 with a 90-degree spread
            // and speeds from 1 to 5, and each lives 2000 ms.
            Party party = new PartyFactory(emitter)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0D, 0.0D, 1.0D, 0.0D)
                    .build();

            // Each tap on the confetti area starts the same party again, so repeated taps add
            // overlapping bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain starts before the dialog is shown, once the konfetti view and shape fields set
            // above are in place.
            rain();
            dialog.show();
        }
    }

    /**
     * Information dialog built and shown by its constructor, with the same window setup as
     * DialogFinal.
     */
    public class DialogInfo {

        /**
         * Reads nDia, textPlanes, textRutina, textDesc, timeSerie and timePause straight from the
         * static fields, so it shows the values of the last onCreate.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            Window window = dialog.getWindow();
            window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            TextView textDias = dialog.findViewById(R.id.textDia);
            // nDia is text, shown as it is; the next fields are resource ids, resolved by setText.
            textDias.setText(Dia04ActReps.nDia);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(Dia04ActReps.textPlanes);

            TextView tRutina = dialog.findViewById(R.id.textRutina);
            tRutina.setText(Dia04ActReps.textRutina);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(Dia04ActReps.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest values for the current level; for level 1 these read "20" and
            // "80".
            textTimeEx.setText(Dia04ActReps.timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia04ActReps.timePause);

            TextView title_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            // Sets the heading of the time block to the hint_reps string and the coach image to
            // the repetitions icon.
            title_time_reps.setText(R.string.hint_reps);

            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);


            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; nothing is saved or changed.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // Shown last, after every view has been filled, so the dialog never appears with empty
            // fields.
            dialog.show();
        }
    }
}
