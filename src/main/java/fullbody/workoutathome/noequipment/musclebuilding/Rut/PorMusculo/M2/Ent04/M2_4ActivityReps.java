/*
 * Builds a fixed fifteen-exercise repetition routine screen. onCreate fills static fields with
 * each exercise's title, description, GIF source and video reference, then pushes them into the
 * layout's text views, Glide-loaded GIF views and row layouts; tapping a row opens DetailActCls
 * with that row's data. The repetition count and rest time come from three level flags read from
 * the "Workout" SharedPreferences. Each of the fifteen CircleCheckBox listeners calls validar,
 * which builds a DialogFinal only when all boxes are checked; that dialog starts a confetti burst
 * through rain and can clear the boxes through doItAgain, while DialogInfo and DialogFinal both
 * read the static title, description and timing fields that onCreate must fill first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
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
 * The activity holds no per-exercise arrays. Each of the fifteen slots is a separate set of fields
 * and views numbered 01 to 15, so adding or removing an exercise means editing the fields, the
 * data block, the title, GIF, reps, layout and checkbox blocks, validar and doItAgain together.
 */
public class M2_4ActivityReps extends AppCompatActivity {

    //region TODOS LOS VALORES QUE USA EL ACTIVITY
    public static int imagenFondo;
    /**
     * String resource id for the routine title. It is set in onCreate and read again by both
     * dialogs, and being static it is shared by every instance of this activity.
     */
    public static int textTitulo;
    public static int textDesc;
    /**
     * Repetition count shown in every reps view and in the info dialog. It is kept as text because
     * it goes straight into setText, and it stays null on a first launch if no level flag is set.
     */
    public static String timeSerie;
    /**
     * Rest time text, shown only in DialogInfo. It is chosen in the same branch as timeSerie, so
     * the two always change together.
     */
    public static String timePause;

    /**
     * Four parallel fields per exercise slot: the display title and description from string
     * resources, plus the GIF and video values copied from Gifs and Videos. The slot number ties
     * them to the matching text, gif, reps, layout and checkbox view ids.
     */
    public static String ejercicio01; public static String gif01; public static String desc01; public static String video01;
    public static String ejercicio02; public static String gif02; public static String desc02; public static String video02;
    public static String ejercicio03; public static String gif03; public static String desc03; public static String video03;
    public static String ejercicio04; public static String gif04; public static String desc04; public static String video04;
    public static String ejercicio05; public static String gif05; public static String desc05; public static String video05;
    public static String ejercicio06; public static String gif06; public static String desc06; public static String video06;
    public static String ejercicio07; public static String gif07; public static String desc07; public static String video07;
    public static String ejercicio08; public static String gif08; public static String desc08; public static String video08;
    public static String ejercicio09; public static String gif09; public static String desc09; public static String video09;
    public static String ejercicio10; public static String gif10; public static String desc10; public static String video10;
    public static String ejercicio11; public static String gif11; public static String desc11; public static String video11;
    public static String ejercicio12; public static String gif12; public static String desc12; public static String video12;
    public static String ejercicio13; public static String gif13; public static String desc13; public static String video13;
    public static String ejercicio14; public static String gif14; public static String desc14; public static String video14;
    public static String ejercicio15; public static String gif15; public static String desc15; public static String video15;

    //Otros
    SharedPreferences sp;
    /**
     * Kept as fields, unlike most views here, because validar and doItAgain read and reset them
     * after onCreate returns. They are null until the checkbox block at the end of onCreate runs.
     */
    CircleCheckBox checkBox01; CircleCheckBox checkBox02; CircleCheckBox checkBox03; CircleCheckBox checkBox04; CircleCheckBox checkBox05;
    CircleCheckBox checkBox06; CircleCheckBox checkBox07; CircleCheckBox checkBox08; CircleCheckBox checkBox09; CircleCheckBox checkBox10;
    CircleCheckBox checkBox11; CircleCheckBox checkBox12; CircleCheckBox checkBox13; CircleCheckBox checkBox14; CircleCheckBox checkBox15;

    //Variables para el jurgo con el Konfetti
    KonfettiView konfettiView = null;
    /**
     * Both start null and are assigned inside DialogFinal, and rain reads them, so rain only works
     * after a DialogFinal has set them. konfettiView is overwritten with the newest dialog's view
     * each time a final dialog is built.
     */
    Shape.DrawableShape drawableShape = null;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the AppCompat base class sets up the window and restores saved state
        // before the layout is inflated.
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotating the device does not recreate the activity and
        // rerun all of onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below, since each lookup searches this inflated
        // layout.
        setContentView(R.layout.activity_clase_reps);

        //region Los datos mas Generales
        {
            // These three resource ids go into the header views here and are reused later by both
            // dialogs, so they must be set before the buttons that open those dialogs can be
            // pressed.
            imagenFondo = R.drawable.hiit_04;
            textTitulo = R.string.musculo_2;
            textDesc = R.string.Desc_PorMusculo_35;
        }
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        //endregion

        //region Cantidad de Series según el nivel
        {
            // Only three keys are read, each defaulting to false. Whichever true flag comes first
            // in the order level1, level2, level3 decides the values.
            sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
            boolean[] level1Set = {sp.getBoolean("level1", false)};
            boolean[] level2Set = {sp.getBoolean("level2", false)};
            boolean[] level3Set = {sp.getBoolean("level3", false)};
            // Example: with level1 false and both level2 and level3 true, the second branch wins
            // and gives "30" reps and "80" rest. If all three flags are false, no branch runs and
            // the static fields keep their previous values, which are null the first time the
            // class is used.
            if (level1Set[0]) {
                timeSerie = "25"; timePause = "90";
            } else if (level2Set[0]) {
                timeSerie = "30"; timePause = "80";
            } else if (level3Set[0]) {
                timeSerie = "35"; timePause = "70";
            }
        }
        //endregion

        //region Todos los ejercicios, gifs, videos y descripciones
        {
            // Slot 01 takes its title and description from the z18 string pair and its GIF and
            // video from the same-named Gifs and Videos fields. Every slot below follows this
            // pattern with its own key.
            ejercicio01 = getResources().getString(R.string.z18);
            desc01 = getResources().getString(R.string.Desc_z18);
            // gif01 and video01 are taken as they are from Gifs and Videos without any check, so
            // whatever those fields hold is what Glide loads and what the detail screen receives.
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
            desc07 = getResources().getString(R.string.Desc_z101);
            gif07 = Gifs.z101;
            video07 = Videos.z101;

            ejercicio08 = getResources().getString(R.string.z08);
            desc08 = getResources().getString(R.string.Desc_z08);
            gif08 = Gifs.z08;
            video08 = Videos.z08;

            // Slot 09 uses the same key as slot 03, and slots 14 and 15 use those of slots 01 and
            // 02. Those rows therefore show identical content and open identical detail screens.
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
        }
        //endregion

        //region Titulos de los Ejercicios
        {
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
        }
        //endregion

        //region GIFs de los Ejercicios
        {
            // Glide.with(this) ties the load to this activity's lifecycle, so pending loads are
            // cleared when the activity is destroyed. The String in gif01 is the model that Glide
            // resolves and decodes away from the main thread.
            GifImageView gifImageView01 = findViewById(R.id.gif01);
            Glide.with(this)
                    .load(gif01)
                    .into(gifImageView01);

            GifImageView gifImageView02 = findViewById(R.id.gif02);
            Glide.with(this)
                    .load(gif02)
                    .into(gifImageView02);

            GifImageView gifImageView03 = findViewById(R.id.gif03);
            Glide.with(this)
                    .load(gif03)
                    .into(gifImageView03);

            GifImageView gifImageView04 = findViewById(R.id.gif04);
            Glide.with(this)
                    .load(gif04)
                    .into(gifImageView04);

            GifImageView gifImageView05 = findViewById(R.id.gif05);
            Glide.with(this)
                    .load(gif05)
                    .into(gifImageView05);

            GifImageView gifImageView06 = findViewById(R.id.gif06);
            Glide.with(this)
                    .load(gif06)
                    .into(gifImageView06);

            GifImageView gifImageView07 = findViewById(R.id.gif07);
            Glide.with(this)
                    .load(gif07)
                    .into(gifImageView07);

            GifImageView gifImageView08 = findViewById(R.id.gif08);
            Glide.with(this)
                    .load(gif08)
                    .into(gifImageView08);

            GifImageView gifImageView09 = findViewById(R.id.gif09);
            Glide.with(this)
                    .load(gif09)
                    .into(gifImageView09);

            GifImageView gifImageView10 = findViewById(R.id.gif10);
            Glide.with(this)
                    .load(gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = findViewById(R.id.gif11);
            Glide.with(this)
                    .load(gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = findViewById(R.id.gif12);
            Glide.with(this)
                    .load(gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = findViewById(R.id.gif13);
            Glide.with(this)
                    .load(gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = findViewById(R.id.gif14);
            Glide.with(this)
                    .load(gif14)
                    .into(gifImageView14);

            // This is the last of the fifteen GIF loads. The reps block below gives every row the
            // same timeSerie text, because the repetition count depends only on the level and not
            // on the exercise.
            GifImageView gifImageView15 = findViewById(R.id.gif15);
            Glide.with(this)
                    .load(gif15)
                    .into(gifImageView15);
        }
        //endregion

        //region Repeticiones de los Ejercicios
        {
            ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
            ((TextView) findViewById(R.id.reps15)).setText(timeSerie);
        }
        //endregion

        //region Layouts de cada Ejercicio
        {
            // Each row layout is looked up once and then captured by its click listener below. A
            // missing id in the layout would make the matching setOnClickListener call throw
            // NullPointerException.
            LinearLayout layoutEjer01 =  findViewById(R.id.layoutEjer01);
            LinearLayout layoutEjer02 =  findViewById(R.id.layoutEjer02);
            LinearLayout layoutEjer03 =  findViewById(R.id.layoutEjer03);
            LinearLayout layoutEjer04 =  findViewById(R.id.layoutEjer04);
            LinearLayout layoutEjer05 =  findViewById(R.id.layoutEjer05);
            LinearLayout layoutEjer06 =  findViewById(R.id.layoutEjer06);
            LinearLayout layoutEjer07 =  findViewById(R.id.layoutEjer07);
            LinearLayout layoutEjer08 =  findViewById(R.id.layoutEjer08);
            LinearLayout layoutEjer09 =  findViewById(R.id.layoutEjer09);
            LinearLayout layoutEjer10 =  findViewById(R.id.layoutEjer10);
            LinearLayout layoutEjer11 =  findViewById(R.id.layoutEjer11);
            LinearLayout layoutEjer12 =  findViewById(R.id.layoutEjer12);
            LinearLayout layoutEjer13 =  findViewById(R.id.layoutEjer13);
            LinearLayout layoutEjer14 =  findViewById(R.id.layoutEjer14);
            LinearLayout layoutEjer15 =  findViewById(R.id.layoutEjer15);
            // Tapping a row starts DetailActCls with four extras keyed "titulo", "desc", "gif" and
            // "video", and the receiving activity must read these exact keys. The listener reads
            // the static fields at click time, not at registration, so it sends whatever values
            // they hold then.
            layoutEjer01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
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
                    Intent intent = new Intent(M2_4ActivityReps.this, DetailActCls.class);
                    intent.putExtra("titulo", ejercicio15);
                    intent.putExtra("desc", desc15);
                    intent.putExtra("gif", gif15);
                    intent.putExtra("video", video15);
                    startActivity(intent);
                }
            });
        }
        //endregion

        //region OnClickListeners

        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // buttonClose goes through onBackPressed, so it gets the same
            // finish-and-open-M2HomeActivity behaviour as the system back key.
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is constructed with this activity as context and the object is not
                // stored. Whatever it shows is driven by its constructor.
                new DialogMenu(M2_4ActivityReps.this);
            }
        });

        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogInfo is enough to display it, since its constructor ends by
                // calling show. It reads timeSerie and timePause, so the level block above must
                // already have run.
                new DialogInfo(M2_4ActivityReps.this);
            }
        });

        //endregion

        onNewIntent(getIntent());

        //region CheckBox y validacion de Activity

        {
            // Looked up after the layout is set and stored in fields so later callbacks can reach
            // them. The ids circle_check_box1 to circle_check_box15 match slots 01 to 15.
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
            // All fifteen fields must be non-null before the listeners below attach and before any
            // box can change, since validar reads every one of them.
            checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

            //region CircleCheckBoxListener
            checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
                // Each box calls validar whatever its new state is. The isChecked argument is
                // ignored and the state of all fifteen boxes is checked again instead, so
                // unchecking a box simply keeps the final dialog from appearing.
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
            //endregion
        }
        //endregion
    }

    /**
     * Treats the routine as finished only when all fifteen boxes are checked at once. Example:
     * with fourteen checked, checking the fifteenth makes the condition true and a DialogFinal
     * appears. Unchecking any box and checking it again builds and shows another DialogFinal,
     * because nothing records that one was already shown.
     */
    public void validar(){
        // The && chain stops at the first unchecked box, so a call makes at most fifteen isChecked
        // calls.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){
            // The new object is not kept. Its constructor builds and shows the dialog as a side
            // effect.
            new DialogFinal(M2_4ActivityReps.this);
        }
    }

    /**
     * An inner, non-static class, so its constructor can call doItAgain and rain and write
     * konfettiView and drawableShape on the enclosing activity. All of its work happens in the
     * constructor.
     */
    public class DialogFinal{
        /**
         * Its only caller, validar, passes this activity, so the context.startActivity calls below
         * run from an activity context.
         */
        DialogFinal(final Context context) {
            // The order of setup matters here. FEATURE_NO_TITLE has to be requested before
            // setContentView, and the window size, animation style and gravity are all set before
            // show is called at the end.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, back or a tap outside closes it without clearing
            // the boxes. The routine then stays fully checked until some box changes.
            dialog.setCancelable(true);
            // A transparent window background means only the dialog_final layout's own drawing is
            // visible, without the default dialog window background behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // MATCH_PARENT width, WRAP_CONTENT height and the bottom gravity below make the dialog
            // a full-width sheet anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // windowAnimations is written directly into the window's attributes, selecting the
            // DialogAnimation style for entering and leaving.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //region Tittle
            {
                // Reuses the static title and description ids set in onCreate, so the closing
                // dialog names the same routine as the screen header.
                TextView textRutina =  dialog.findViewById(R.id.tTittle);
                textRutina.setText(textTitulo);

                TextView textDescRutina =  dialog.findViewById(R.id.tDesc);
                textDescRutina.setText(textDesc);
            }
            //endregion

            //region Animacion del Trofeo
            {
                ImageView trofeo01 =  dialog.findViewById(R.id.trofeo);
                Animation animacion = AnimationUtils.loadAnimation(context, R.anim.breath);
                // The breath animation is loaded for each new dialog and starts on the trophy
                // image at once, before the dialog is shown.
                trofeo01.startAnimation(animacion);
            }
            //endregion

            //region OnclickListeners
            {
                //Cerrar el Dialog
                (dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses only the dialog. The boxes stay checked and the activity stays
                        // open.
                        dialog.dismiss();
                    }
                });

                //Activity del Stretching
                (dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens CoolDownAct on top while leaving this dialog and activity in
                        // place, so coming back from the cool-down shows the dialog again.
                        Intent intent = new Intent(context, CoolDownAct.class);
                        context.startActivity(intent);
                    }
                });

                //Activity del Workout en este caso el mismo
                (dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears all boxes first, then dismisses. Because the boxes are no longer
                        // all checked, validar will not show a new final dialog until all fifteen
                        // are checked again.
                        doItAgain();
                        dialog.dismiss();
                    }
                });

                //Compartir el link de la app
                (dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a plain-text ACTION_SEND intent carrying the url_App string.
                        // Wrapping it in a chooser titled "Share with" makes the system ask the
                        // user to pick the receiving app each time.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT , context.getResources().getString(R.string.url_App));
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                        context.startActivity(shareIntent);
                    }
                });
            }
            //endregion

            /// Crea el drawable para tener un shape personalizado
            final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigned to the activity field rather than a local, because rain builds its own
            // party from drawableShape after this constructor sets it.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Also stored in the activity field, so rain can start particles on this dialog's
            // view.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // Emits for 5 seconds at 50 particles per second, which is about 250 particles for
            // each burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

            // Angle 270 with a 90-degree spread fires particles upward in a quarter-circle cone at
            // speeds between 1 and 5, and each particle lives 2000 ms. Emission spans the top edge
            // in relative coordinates from (0,0) to (1,0), and the party is built once and reused
            // on every tap.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2F), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Tapping the confetti view starts this upward burst again. Each tap adds a new party,
            // so quick taps overlap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain reads both konfettiView and drawableShape, so this call has to come after both
            // are assigned above.
            rain();

            // show comes last, so the texts, listeners and first confetti party are already set up
            // when the dialog appears.
            dialog.show();
        }

    }

    /**
     * Like DialogFinal, all of its work is in the constructor and the instance is not kept. It
     * fills the dialog_info layout with the routine's timing, the hint_reps heading and the coach
     * image.
     */
    public class DialogInfo{
        /**
         * Its only caller, the buttonInfo listener, passes this activity as the context.
         */
        DialogInfo(Context context) {
            // Uses the same window setup as DialogFinal: no title, a transparent background, full
            // width, bottom gravity and the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //region TextRutina y otros Textos
            {
                TextView textRutina =  dialog.findViewById(R.id.textRutina);
                textRutina.setText(textTitulo);

                TextView textDescRutina =  dialog.findViewById(R.id.textDesc);
                textDescRutina.setText(textDesc);

                // The exercise and rest texts come from the level branch in onCreate, for example
                // "25" and "90" when level1 is set.
                TextView textTime1 = dialog.findViewById(R.id.textTimeEx);
                textTime1.setText(timeSerie);

                TextView textTime2 = dialog.findViewById(R.id.textTimeRest);
                textTime2.setText(timePause);

                // Sets textCoach to the espacio string and the time heading to hint_reps.
                TextView textCoach = dialog.findViewById(R.id.textCoach);
                textCoach.setText(R.string.espacio);

                TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);
                tittle_time_reps.setText(R.string.hint_reps);

                ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
                imgCoach.setImageResource(R.drawable.ic_coach_reps);
            }
            //endregion

            //region OnClickListener
            {
                //Cerrar el Dialog
                (dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the dialog's only explicit close button. Since the dialog is
                        // cancelable, back and outside taps also dismiss it.
                        dialog.dismiss();
                    }
                });
            }
            //endregion

            dialog.show();
        }
    }

    /**
     * Starts the routine over by clearing every box. It does not touch the level, the exercise
     * data or the views, so the same fifteen rows remain.
     */
    public void doItAgain(){ //Si quiere volver a comenzar el ejercicio
        // Clearing a box may call the listeners set in onCreate. Once the first box is cleared,
        // validar's all-checked test fails for the rest of the calls.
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
     * Replaces the default back behaviour. The activity is finished and M2HomeActivity is started,
     * so back lands on that home screen rather than on whatever started this one.
     */
    @Override
    public void onBackPressed() {
        // finish only asks for the activity to close once this callback returns. The startActivity
        // call after it still runs from this activity's context.
        finish();
        // Starts M2HomeActivity with a plain explicit intent and no extra flags.
        Intent intent = new Intent(this, M2HomeActivity.class);
        startActivity(intent);
    }

    /**
     * The opening celebration, run once for each DialogFinal. It fires for 5 seconds at 100
     * particles per second, about 500 particles, from the top edge at speeds between 0 and 15,
     * using squares, circles and the logo shape in four fixed colours.
     */
    public void rain() {
        // Uses its own local party, separate from the tap burst in DialogFinal, at twice that
        // burst's emission rate.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 is the base direction, but the 360-degree spread lets particles leave in every
        // direction around it.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Starts on whichever konfettiView the latest DialogFinal stored. It therefore depends on
        // being called from inside that constructor, after the view lookup.
        konfettiView.start(party);
    }

}
