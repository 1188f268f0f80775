/*
 * Shows one workout day as fifteen exercise rows, each with a name, an animated image and a
 * repetition count that depends on the saved plan level. onCreate first fills a set of static
 * fields (day, texts, and each exercise's name, description, image and video) and then the views
 * from them. Tapping a row sends that row's four values to a detail screen, and the info dialog
 * reads the same static fields again. Every check box reports to validar, which opens the
 * completion dialog once all fifteen are checked. That dialog can clear the boxes through
 * doItAgain, start a cool-down screen or share a text, and it sets the confetti view and logo
 * shape that rain then uses. Leaving the screen reads the saved level again and opens the plan
 * screen that matches it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6;

import android.annotation.SuppressLint;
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

/**
 * Activity that owns the screen and both dialogs. The dialog classes are inner, non-static
 * classes, so they can read the fields below and call doItAgain and rain on this same instance.
 */
public class Dia06ActReps extends AppCompatActivity {


    /**
     * Resource ids for the background image and texts, set in onCreate. They are static, so they
     * hold the values set by the last instance that ran onCreate, and DialogInfo reads them back
     * from here.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * nDia is the day number as text. timeSerie and timePause hold the repetition count and pause
     * picked from the plan level. They are Strings, so they go straight into setText without being
     * treated as resource ids. If no level flag is true in onCreate, they keep whatever they held
     * before.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Exercise names for rows 1 to 15, read from string resources in onCreate. The number suffix
     * matches the row's views (text01, gif01, reps01, layoutEjer01) and its check box.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions are not shown on this screen; each one only travels to the detail screen as the
     * desc extra of its row.
     */
    public static String
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,desc09,desc10,
            desc11, desc12, desc13, desc14, desc15;


    /**
     * Image sources taken from Gifs fields. Glide loads each one into its row, and the same value
     * goes to the detail screen as the gif extra.
     */
    public static String
            gif01, gif02, gif03, gif04, gif05,gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Video values from Videos fields. Nothing on this screen shows them; they only travel to the
     * detail screen as the video extra.
     */
    public static String
            video01, video02, video03, video04, video05,video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * One box per exercise row. These are instance fields because validar and doItAgain read and
     * set them long after onCreate returns.
     */
    CircleCheckBox
            checkBox01,checkBox02, checkBox03,checkBox04,
            checkBox05,checkBox06,checkBox07,checkBox08,
            checkBox09,checkBox10,checkBox11,checkBox12,
            checkBox13,checkBox14,checkBox15;

    /**
     * Both stay null until DialogFinal builds its layout. rain reads both of them, so rain must
     * only run after DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * Handle to the Plan1 preferences file; onBackPressed reassigns it and reads the level flags
     * again.
     */
    SharedPreferences sp;

    /**
     * Builds the screen in a fixed order: layout, day texts, level-dependent times, exercise data,
     * then the views that read those fields. Row listeners and check boxes come last, after every
     * field they use has been set.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //congelar la orientacion de la pantalla en vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below; before it, each lookup returns null.
        setContentView(R.layout.activity_clase_planes_reps);

        nDia = "6"; /*DIA DE LA SEMANA DE ENTRENAMIENTO*/
        // These are resource ids, not text; setText(int) later resolves them to strings for the
        // current locale.
        textDia = R.string.dia6;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective; /*TEXTO DE DESCRIPCION*/
        textPlanes =R.string.planes_02;

        /** Imagen de fondo */
        imagenFondo = R.drawable.hiit_08;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tTittle = findViewById(R.id.titulo);
        tTittle.setText(textRutina);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);
        TextView ttextDia = findViewById(R.id.textDia);
        // nDia is a String, so setText shows it directly, unlike the int ids passed just above.
        ttextDia.setText(nDia);


        /// iniciamos todos los shared preferences .
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // level1 defaults to true and the other two to false, so with nothing saved the screen
        // behaves as level 1.
        boolean[] isLevel1 = {sp.getBoolean("level1", true)};
        boolean[] isLevel2 = {sp.getBoolean("level2", false)};
        boolean[] isLevel3 = {sp.getBoolean("level3", false)};

        // Flags are checked in order 1, 2, 3 and the first true one wins; with level1 and level2
        // both true, the level 1 values 20 and 80 are used. Each step up raises the count by 5 and
        // lowers the pause by 10: 20/80, 25/70, then 30/60.
        if (isLevel1[0]) {
             timeSerie ="20";
              timePause = "80";
        }else  if (isLevel2[0]) {
            timeSerie ="25";
            timePause= "70";

        }else  if (isLevel3[0]) {
            timeSerie ="30";
            timePause="60";

        }

               // Row 1 of 15. Every block takes name and description from paired string resources,
               // and image and video from the same-named Gifs and Videos fields, so changing an
               // exercise means changing all four lines of its block together.
               ejercicio01 = getResources().getString(R.string.z11);
               desc01 = getResources().getString(R.string.Desc_z11);
               gif01 = Gifs.z11;
               video01 = Videos.z11;

               ejercicio02 = getResources().getString(R.string.z23);
               desc02 = getResources().getString(R.string.Desc_z23);
               gif02 = Gifs.z23;
               video02 = Videos.z23;

               ejercicio03 = getResources().getString(R.string.z59);
               desc03 = getResources().getString(R.string.Desc_z59);
               gif03 = Gifs.z59;
               video03= Videos.z59;


               ejercicio04 = getResources().getString(R.string.z88);
               desc04 = getResources().getString(R.string.Desc_z88);
               gif04 = Gifs.z88;
               video04= Videos.z88;


               ejercicio05 = getResources().getString(R.string.z37);
               desc05 = getResources().getString(R.string.Desc_z37);
               gif05 = Gifs.z37;
               video05= Videos.z37;


               ejercicio06 = getResources().getString(R.string.z75);
               desc06 = getResources().getString(R.string.Desc_z75);
               gif06 = Gifs.z75;
               video06= Videos.z75;

               ejercicio07 = getResources().getString(R.string.z89);
               desc07 = getResources().getString(R.string.Desc_z89);
               gif07 = Gifs.z89;
               video07= Videos.z89;

                ejercicio08 = getResources().getString(R.string.z91);
                desc08 = getResources().getString(R.string.Desc_z91);
                gif08 = Gifs.z91;
                video08= Videos.z91;

                ejercicio09 = getResources().getString(R.string.z28);
                desc09 = getResources().getString(R.string.Desc_z28);
                gif09 = Gifs.z28;
                video09= Videos.z28;

                ejercicio10 = getResources().getString(R.string.z105);
                desc10 = getResources().getString(R.string.Desc_z105);
                gif10 = Gifs.z105;
                video10= Videos.z105;

                ejercicio11 = getResources().getString(R.string.z78);
                desc11 = getResources().getString(R.string.Desc_z78);
                gif11 = Gifs.z78;
                video11= Videos.z78;

                ejercicio12 = getResources().getString(R.string.z79);
                desc12 = getResources().getString(R.string.Desc_z79);
                gif12 = Gifs.z79;
                video12= Videos.z79;

                ejercicio13 = getResources().getString(R.string.z84);
                desc13= getResources().getString(R.string.Desc_z84);
                gif13 = Gifs.z84;
                video13= Videos.z84;

                ejercicio14 = getResources().getString(R.string.z85);
                desc14= getResources().getString(R.string.Desc_z85);
                gif14 = Gifs.z85;
                video14= Videos.z85;

                ejercicio15 = getResources().getString(R.string.z87);
                desc15= getResources().getString(R.string.Desc_z87);
                gif15 = Gifs.z87;
                video15= Videos.z87;


       /** Set Name Exercises  */

        TextView text01 = findViewById(R.id.text01);
        // Names go into views looked up by the fixed ids text01 to text15; if the layout lacks
        // one, findViewById returns null and setText throws.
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


        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide ties each load to this activity and fills the view asynchronously, so the rows can
        // appear before their images arrive.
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


        /** Seteamos las repeticiones de cada ejercicio segun el nivel del plan*/

        TextView tReps01 = findViewById(R.id.reps01);
        // Every row shows the same value, timeSerie, so all fifteen exercises share the one count
        // set by the level; there is no per-row count.
        tReps01.setText(timeSerie);

        TextView tReps02 = findViewById(R.id.reps02);
        tReps02.setText(timeSerie);

        TextView tReps03 = findViewById(R.id.reps03);
        tReps03.setText(timeSerie);

        TextView tReps04 = findViewById(R.id.reps04);
        tReps04.setText(timeSerie);

        TextView tReps05 = findViewById(R.id.reps05);
        tReps05.setText(timeSerie);

        TextView tReps06 = findViewById(R.id.reps06);
        tReps06.setText(timeSerie);

        TextView tReps07 = findViewById(R.id.reps07);
        tReps07.setText(timeSerie);

        TextView tReps08 = findViewById(R.id.reps08);
        tReps08.setText(timeSerie);

        TextView tReps09 = findViewById(R.id.reps09);
        tReps09.setText(timeSerie);

        TextView tReps10 = findViewById(R.id.reps10);
        tReps10.setText(timeSerie);

        TextView tReps11 = findViewById(R.id.reps11);
        tReps11.setText(timeSerie);

        TextView tReps12 = findViewById(R.id.reps12);
        tReps12.setText(timeSerie);

        TextView tReps13 = findViewById(R.id.reps13);
        tReps13.setText(timeSerie);

        TextView tReps14 = findViewById(R.id.reps14);
        tReps14.setText(timeSerie);

        TextView tReps15 = findViewById(R.id.reps15);
        tReps15.setText(timeSerie);

        // Info Clicks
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



        // Each row listener reads the static fields when tapped, not when it is set, so it sends
        // the values they hold at that moment. titulo, desc, gif and video are the keys under
        // which the values travel.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the detail screen without finish keeps this screen and its check marks
                // on the back stack.
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });


        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });


        /**Toolbar
         */

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close icon down the same path as the back key, so it also finishes
                // this screen and opens the plan screen for the saved level.
                onBackPressed();
            }
        });

        ImageView buttonMenu =findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu receives this activity as its context; the created object is not
                // kept.
                new DialogMenu(Dia06ActReps.this);
            }
        });


        ImageView buttonInfo =findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo shows itself in its constructor, so creating it is enough. A new
                // dialog is built on every tap.
                new DialogInfo(Dia06ActReps.this);
            }
        });


        // Hands the intent that started this activity to onNewIntent. This class does not override
        // that method, so only the inherited handling runs on it.
        onNewIntent(getIntent());

        // Casillas de cada ejercicio; al marcarse todas se muestra el dialogo final
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 =  findViewById(R.id.circle_check_box2);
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


        // Every box calls validar on any change, checked or unchecked; validar decides whether all
        // fifteen are done.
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
     * Opens the completion dialog only when all fifteen boxes are checked; the && chain stops at
     * the first unchecked box. Because it runs on every change, unchecking and rechecking one box
     * after finishing opens a new dialog each time all fifteen become checked again.
     */
    public void validar(){
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked() ){
            // DialogFinal shows itself in its constructor, and nothing keeps a reference to it.
            new DialogFinal(this);

        }
    }

    /**
     * Clears every box so the routine can be done again. If the box listeners fire on these calls,
     * validar finds at least one box unchecked and opens nothing.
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
     * Replaces the default back behaviour: finish this screen, then open the plan screen for the
     * saved level. The level is read again here rather than taken from onCreate, so a flag saved
     * in between decides the target. If no flag is true, nothing is started and only finish takes
     * effect.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close. The startActivity calls below still run on this
        // context afterwards.
        finish();
        /** se verifica el nivel del plan guardado en los shared preferences
         * y se vuelve a la actividad del plan correspondiente
         * */


        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // Same defaults as in onCreate: with nothing saved, level1 reads as true and back leads to
        // Plan1Act.
        boolean[] isLevel1 = {sp.getBoolean("level1", true)};
        boolean[] isLevel2 = {sp.getBoolean("level2", false)};
        boolean[] isLevel3 = {sp.getBoolean("level3", false)};


        // Same first-true-wins order as onCreate: level 1 goes to Plan1Act, level 2 to Plan4Act,
        // level 3 to Plan7Act.
        if (isLevel1[0]) {
            startActivity(new Intent(this, Plan1Act.class));
        } else if (isLevel2[0]) {
            startActivity(new Intent(this, Plan4Act.class));
        } else if (isLevel3[0]) {
            startActivity(new Intent(this, Plan7Act.class));
        }


    }


    /**  Lluvia de colores
     */
    public void rain() {
        // Emits 100 pieces per second for 5 seconds, 500 in all, over the full 360-degree spread
        // at speeds 0 to 15. The pieces start from points along the top edge, between relative x
        // 0.0 and 1.0. Uses konfettiView and drawableShape, which DialogFinal sets just before
        // calling this; if konfettiView is still null, start throws.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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


    /**
     * Dialog anchored to the bottom of the screen that shows the day, plan, routine, description,
     * repetition count and pause. All of these come from the static fields that onCreate set. It
     * builds and shows itself in the constructor.
     */
    public class DialogInfo {
        @SuppressLint("SetTextI18n")
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must run before setContentView; Android rejects a window feature request once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Set after setContentView so it applies to the dialog's window: full width, height
            // fitted to content, anchored to the bottom, animated with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tDia = dialog.findViewById(R.id.textDia);
            tDia.setText(nDia);

            TextView tPlanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina and textDesc are resource ids, so these calls resolve
            // strings; nDia and the two times are Strings shown as is.
            tPlanes.setText(textPlanes);

            TextView tRutina = dialog.findViewById(R.id.textRutina);
            tRutina.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            TextView tTimeSerie = dialog.findViewById(R.id.textTimeEx);
            tTimeSerie.setText(timeSerie);

            TextView tTimeRest = dialog.findViewById(R.id.textTimeRest);
            tTimeRest.setText(timePause);

            TextView title = dialog.findViewById(R.id.tittle_time_reps);
            // Sets the heading from a string resource; setText(int) resolves it for the current
            // locale.
            title.setText(R.string.hint_reps);

            ImageView coach = dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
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
     * Completion dialog opened by validar. It shows the routine title and description, animates
     * the trophy image, offers exit, cool-down, repeat and share, and starts confetti. It also
     * stores the confetti view and logo shape in the activity fields that rain and the tap handler
     * then use.
     */
    public class DialogFinal{
        @SuppressLint("SetTextI18n")
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // textRutina and textDesc are resource ids, so this shows the same title and
            // description as the main screen.
            TextView tTitle = dialog.findViewById(R.id.tTittle);
            tTitle.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView coach = dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started on the trophy image once,
            // before the dialog is shown.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            coach.startAnimation(animation);

            Button buttonStretching = dialog.findViewById(R.id.buttonSalir);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing here leaves all fifteen boxes checked, so a later uncheck and
                    // recheck opens this dialog again.
                    dialog.dismiss();
                }
            });


            Button buttonStretchings = dialog.findViewById(R.id.buttonStretching);
            buttonStretchings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen from the given context without dismissing this
                    // dialog or finishing the activity, so both stay behind it.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });


            Button buttonDoItAgain = dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets first, then dismisses. Once the boxes are cleared, validar cannot
                    // reopen this dialog until all fifteen are checked again.
                    doItAgain();
                    dialog.dismiss();
                }
            });


            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the app link string as plain text through the system chooser. The
                    // chooser title is a fixed literal, not a string resource.
                    Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String Body = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT,Body);
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the activity field because rain, called below, lists drawableShape among
            // its shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Found in the dialog's view tree, not the activity's. rain and the click handler both
            // use this reference.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // A smaller burst: 50 pieces per second for 5 seconds, 250 in all, aimed at 270
            // degrees with a 90-degree spread. Speeds run from 1 to 5, each piece lives 2000 ms,
            // and pieces start along the top edge between relative x 0.0 and 1.0.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // This prebuilt party only starts on a tap of the confetti area, and each tap replays
            // it.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Starts the larger rain effect at once. It must come after konfettiView and
            // drawableShape are set above.
            rain();

            // Shown last, after every view inside has been filled and every listener set.
            dialog.show();
        }

    }

}
