/*
 * Shows one workout day as a list of fifteen exercises, each with a name, an animated image and a
 * count that depends on the stored difficulty level, and lets the user tick each one off. onCreate
 * reads the level flags from the "Plan1" preferences and fills the public static fields with
 * strings and media references. It then binds them into the layout and wires row taps to
 * DetailActCls, the header buttons to the menu, the info dialog and back navigation, and every
 * checkbox to validar. When validar finds all fifteen boxes ticked it opens DialogFinal, whose
 * buttons can reset the boxes through doItAgain, start the cool-down screen or share a link. rain
 * depends on konfettiView and drawableShape, which only DialogFinal assigns, so it must run after
 * they are set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1;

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
import android.view.ViewGroup;
import android.view.Window;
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

public class Dia01ActReps extends AppCompatActivity {

    //Resoruces
    public static String nDia;
    /**
     * Resource ids rather than text, later passed to the int overloads of setText and
     * setImageResource. Because these fields are static, each onCreate overwrites them, and the
     * dialogs read whatever the latest onCreate stored.
     */
    public static int textDia;
    public static int textRutina;
    public static int imagenFondo;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;

    //Guardar resultado
    SharedPreferences sp;
    /**
     * Count shown beside every exercise and in the info dialog, kept as text because it goes
     * straight into setText. It is set only when one of the three level flags is true; otherwise
     * it keeps its previous static value, which is null before any assignment.
     */
    public static String timeSerie;
    /**
     * Rest value shown only in the info dialog; it follows the same level rule as timeSerie and
     * the same carry-over when no flag is true.
     */
    public static String timePause;
    //Ejercicio
    public static String ejercicio01,      ejercicio02,     ejercicio03,       ejercicio04,       ejercicio05,       ejercicio06,       ejercicio07,     ejercicio08,     ejercicio09,     ejercicio10,       ejercicio11,    ejercicio12,      ejercicio13,      ejercicio14,      ejercicio15;
    /**
     * Four parallel sets indexed 01 to 15: name, description, image reference and video reference.
     * The same index in each set describes one exercise, and the row listeners and checkboxes use
     * the same numbering.
     */
    public static String desc01,           desc02,          desc03,            desc04,            desc05,            desc06,            desc07,          desc08,          desc09,          desc10,            desc11,          desc12,           desc13,           desc14,           desc15;
    public static String gif01,            gif02,           gif03,             gif04,             gif05,             gif06,             gif07,           gif08,           gif09,           gif10,             gif11,           gif12,            gif13,            gif14,            gif15;
    public static String video01,          video02,         video03,           video04,           video05,           video06,           video07,         video08,         video09,         video10,           video11,         video12,          video13,          video14,          video15;

    //Checkbox
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Stays null until DialogFinal looks it up inside the dialog layout, so rain would throw if it
     * ran before any DialogFinal had been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, also null until DialogFinal creates it. Both the dialog's tap
     * burst and rain include it in their shape lists.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//ORIENTACION VERTICAL EN SOLO ESTA VENTANA
        // Each findViewById below assumes this layout defines the id; a missing id would return
        // null and the following setter call would throw.
        setContentView(R.layout.activity_clase_planes_reps);

        // Plain string, so setText shows it literally, unlike the resource-id fields assigned
        // next.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        // The background picture is fixed for this day and does not depend on the level.
        imagenFondo = R.drawable.hiit_03;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView tittle = findViewById(R.id.titulo);
        // textRutina is an int, so this calls the resource overload of setText, which looks up the
        // string rather than printing the number.
        tittle.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDia01 = findViewById(R.id.textDia);
        textDia01.setText(nDia);

        //**********************************************************************************

        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Each one-element array holds just the stored flag, and only index 0 is read. The
        // defaults make level 1 active when nothing has been saved yet.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        
        // The first true flag wins, so a stored true for level1 hides the other two. Work and rest
        // always add up to 100: 20 and 80 at level 1, 25 and 70 at level 2, 30 and 60 at level 3.
        if (level1[0]){
            timeSerie = "20";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        //EJERCICIOS
        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.z11);
        // Each exercise takes its name and description from string resources sharing a key, and
        // its image and video references from static fields of Gifs and Videos with the same key.
        // Changing an exercise means changing all four lines together so they stay matched.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;
        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;
        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.z32);
        desc03 = getResources().getString(R.string.Desc_z32);
        gif03 = Gifs.z32;
        video03 = Videos.z32;
        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;
        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;
        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;
        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07 = Gifs.z49;
        video07 = Videos.z49;
        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.z74);
        desc08 = getResources().getString(R.string.Desc_z74);
        gif08 = Gifs.z74;
        video08 = Videos.z74;
        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;
        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.z99);
        desc10 = getResources().getString(R.string.Desc_z99);
        gif10 = Gifs.z99;
        video10 = Videos.z99;
        //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.z46);
        desc11 = getResources().getString(R.string.Desc_z46);
        gif11 = Gifs.z46;
        video11 = Videos.z46;
        //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.z47);
        desc12 = getResources().getString(R.string.Desc_z47);
        gif12 = Gifs.z47;
        video12 = Videos.z47;
        //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.z49);
        // Uses the same key as exercise 07, so rows 07 and 13 show the same name, description,
        // image and video.
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;
        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.z94);
        desc14 = getResources().getString(R.string.Desc_z94);
        gif14 = Gifs.z94;
        video14 = Videos.z94;
        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        // Row labels are filled in the same 01 to 15 order as the fields, so text13 shows the same
        // name as text07.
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

        //GIFT
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads the reference held in gif01 asynchronously into the view; with(this) ties
        // the request to this activity's lifecycle, so loads still running are dropped when the
        // activity is destroyed.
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

        //CANTIDAD REPETICIONES
        TextView segundos01 = findViewById(R.id.reps01);
        // Every row shows the same level-dependent value. For example, at level 2 all fifteen
        // labels read "25".
        segundos01.setText(timeSerie);
        TextView segundos02 = findViewById(R.id.reps02);
        segundos02.setText(timeSerie);
        TextView segundos03 = findViewById(R.id.reps03);
        segundos03.setText(timeSerie);
        TextView segundos04 = findViewById(R.id.reps04);
        segundos04.setText(timeSerie);
        TextView segundos05 = findViewById(R.id.reps05);
        segundos05.setText(timeSerie);
        TextView segundos06 = findViewById(R.id.reps06);
        segundos06.setText(timeSerie);
        TextView segundos07 = findViewById(R.id.reps07);
        segundos07.setText(timeSerie);
        TextView segundos08 = findViewById(R.id.reps08);
        segundos08.setText(timeSerie);
        TextView segundos09 = findViewById(R.id.reps09);
        segundos09.setText(timeSerie);
        TextView segundos10 = findViewById(R.id.reps10);
        segundos10.setText(timeSerie);
        TextView segundos11 = findViewById(R.id.reps11);
        segundos11.setText(timeSerie);
        TextView segundos12 = findViewById(R.id.reps12);
        segundos12.setText(timeSerie);
        TextView segundos13 = findViewById(R.id.reps13);
        segundos13.setText(timeSerie);
        TextView segundos14 = findViewById(R.id.reps14);
        segundos14.setText(timeSerie);
        TextView segundos15 = findViewById(R.id.reps15);
        segundos15.setText(timeSerie);

        //***************************************************************************************


        //Asignar layout a cada boton
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each whole row layout is the tap target, not just its image or label, and it opens the
        // detail screen for that index's exercise.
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

        // All fifteen row listeners follow one pattern and differ only in which indexed fields
        // they pass.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras use the keys "titulo", "desc", "gif" and "video". The values are read
                // when the row is tapped, not when the listener is created, so they reflect the
                // static fields at that moment.
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01 );
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //CerrarRutina
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through the same navigation as the system back action, so
                // both return to the same plan screen.
                onBackPressed();
            }
        });

        //Abrir menú en esta ventana
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog receives this activity as its context; what it shows is decided
                // entirely inside DialogMenu.
                new DialogMenu(Dia01ActReps.this);
            }
        });

        //Abrir dialogo de información
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and shows the info dialog at once; it reads the static fields filled
                // earlier in onCreate, which always run before any tap can happen.
                new DialogInfo(Dia01ActReps.this);
            }
        });


        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // only the inherited handling applies.
        onNewIntent(getIntent());

        //Check Box Rutina
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The fields are assigned before any listener is attached, because validar reads all
        // fifteen and a callback arriving while one field was still null would throw.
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


        // Each checkbox reacts to both ticking and unticking by re-running the full check, so the
        // dialog opens on whichever box completes the set, in any order.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Aqui logica para saber si están todos activados
                validar();
            }
        });

    }//Fin OnCreate

    /**
     * Opens the completion dialog only when all fifteen boxes are ticked at the moment of the
     * call; it keeps no record of earlier results.
     */
    public void validar() {
        // The && chain stops at the first unticked box, so most calls end early. For example, with
        // only boxes 01 to 14 ticked, it evaluates all fifteen and stops on box 15.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            // The dialog registers and shows itself in its constructor, so the new object needs no
            // reference. A call that finds all boxes ticked opens another dialog each time.
            new DialogFinal(Dia01ActReps.this);
        }
    }

    /**
     * Clears every box so the day can be repeated. Once the first box is cleared, validar's
     * condition can no longer hold, so listener calls made during the reset cannot reopen the
     * completion dialog.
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
     * Replaces the default back behaviour: it does not call the superclass and instead opens a
     * plan screen chosen by the stored level.
     */
    @Override
    public void onBackPressed() {
        // finish only marks this activity to close once the method returns, so the code below
        // still runs and can start the next screen.
        finish();
        // The flags are read again rather than taken from onCreate, so a level saved elsewhere
        // since then decides which screen opens.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Same precedence as in onCreate: level 1 opens Plan1Act, level 2 Plan4Act and level 3
        // Plan7Act. If all three flags are false, no screen is started and the activity just
        // closes.
        if (level1[0]){  startActivity(new Intent(this, Plan1Act.class));}
        else if (level2[0]){  startActivity(new Intent(this, Plan4Act.class));}
        else if (level3[0]){  startActivity(new Intent(this, Plan7Act.class));}
    }
    
    /**************************************************************/


    public void rain() {

        // Emits 100 particles per second for 5 seconds, about 500 in total.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Particles start anywhere along the top edge, from relative x 0.0 to 1.0 at y 0.0, with a
        // 360 spread around the 90-degree angle. They therefore scatter in every direction at up
        // to speed 15, in four colours and three shapes including drawableShape.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)//Emisor
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))//DRAWABLE EN VEZ RECTANGLE
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }
   
    
    /**************************************************************/

    public class DialogFinal {
        /**
         * An inner class so that its buttons can call doItAgain and rain and assign the outer
         * confetti fields. All setup and the show call happen in the constructor.
         */
        DialogFinal(final Context context) {//Estos son los parametros
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Removes the default window background so only the layout's own drawing is visible
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final); //El xml q lo contiene
            // These window settings apply after setContentView; together with BOTTOM gravity
            // below, they make a full-width panel at the bottom of the screen that is only as tall
            // as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Ejemplo textview
            TextView textView1 = dialog.findViewById(R.id.tTittle);
            // Reuses the routine name and description ids stored by onCreate, so the summary
            // matches the header of the day's list.
            textView1.setText(textRutina);

            TextView textView2 = dialog.findViewById(R.id.tDesc);
            textView2.setText(textDesc);

            ImageView imagen = dialog.findViewById(R.id.trofeo);
            // The trophy image starts its animation once as the dialog is built; the animation's
            // looping is defined in the breath resource, not here.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            imagen.startAnimation(animation);

            //Cerrar
            Button buttonClose = dialog.findViewById(R.id.buttonSalir);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the dialog; the ticked boxes stay as they are, so unticking and
                    // reticking one box brings the dialog back.
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen from the dialog's context without dismissing the
                    // dialog, which is still open on return if the activity remains.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button buttonDoItAgain = dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset happens before the dismiss, so the list is already cleared when
                    // the dialog closes.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain-text send whose only content is the url_App string resource. The
                    // chooser lets the user pick the receiving app under the title "Share with".
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            //MASCOTA
            Drawable dr = ContextCompat.getDrawable(context, R.drawable.logo);
            // Created here before either confetti setup, because both the party built below and
            // rain list this shape.
            drawableShape = new Shape.DrawableShape(dr, true);

            //CONFETY
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // The tap burst emits 50 particles per second for 5 seconds, about 250 in total. They
            // rise from the top edge at angle 270 with a 90-degree spread and speed 1 to 5, and
            // each lives 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

            //PartyFactory
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)//LA MASCOTA AQUÍ
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts the same prepared party again, so repeated taps
            // add overlapping bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Runs only after konfettiView and drawableShape have been assigned above, and before
            // show, so the confetti starts as the dialog appears.
            rain();//LLUVIA DE CONFETY


            // Nothing stores the dialog. Closing it, by a button or by cancelling since it is
            // cancelable, drops it, and each completion builds a fresh one.
            dialog.show();
        }
    }



    /**************************************************************/
    public class DialogInfo{
        /**
         * Built and shown in its constructor like DialogFinal, with the same bottom-panel window
         * settings. It only displays values and closes on OK.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            //Ejemplo textview
            TextView textView7 = dialog.findViewById(R.id.textDia);
            // Day number and plan name come from the fields set in onCreate, so this dialog must
            // not open before onCreate has run; its only caller is a button created there.
            textView7.setText(nDia);

            TextView textView8 = dialog.findViewById(R.id.textPlanes);
            textView8.setText(textPlanes);

            TextView textView1 = dialog.findViewById(R.id.textRutina);
            textView1.setText(textRutina);

            TextView textView2 = dialog.findViewById(R.id.textDesc);
            textView2.setText(textDesc);//Tipo hiit, strenght, hipertrofia, ...

            TextView textView3 = dialog.findViewById(R.id.textTimeEx);
            // Shows the level-dependent work and rest values. For example, level 3 shows 30 and
            // 60.
            textView3.setText(timeSerie);

            TextView textView4 = dialog.findViewById(R.id.textTimeRest);
            textView4.setText(timePause);

            TextView textView5 = dialog.findViewById(R.id.tittle_time_reps);
            // Relabels the work field with the reps hint and swaps in the reps coach image, so
            // this shared layout presents the count as repetitions.
            textView5.setText(R.string.hint_reps);

            ImageView imageCoach = dialog.findViewById(R.id.ImgCoach);
            imageCoach.setImageResource(R.drawable.ic_coach_reps);

            //Cerrar
            Button button = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; the dialog changes no state, so it can be opened any number of
            // times.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
