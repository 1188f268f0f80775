/*
 * Builds a fixed 15-exercise repetition workout screen. onCreate reads three level flags from the
 * "Workout" preferences to choose the rep and rest values, fills static title, description, gif
 * and video fields for each slot, and binds them to the layout's rows. Tapping a row opens
 * DetailActCls with that slot's four values. Each of the 15 circular check boxes calls validar,
 * which builds DialogFinal once every box is checked. DialogFinal assigns the activity's
 * konfettiView and drawableShape fields before calling rain, and DialogInfo reads the same static
 * fields to summarise the routine.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02;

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
 * Activity whose exits go through onBackPressed, so both the back key and the close icon finish
 * this screen and open M2HomeActivity anew.
 */
public class M2_2ActivityReps extends AppCompatActivity {


    /**
     * Handle to the "Workout" preferences file, opened in onCreate and only read, to pick the
     * level.
     */
    SharedPreferences sp;
    /**
     * Resource ids, not text. They are set at the top of onCreate and read later by both dialogs
     * through the int overloads of setText and setImageResource. Because they are static, every
     * instance of this activity shares them.
     */
    public static int textTitulo, textDesc, imagenFondo;
    /**
     * Strings used as the rep count on every row and as the two values shown in DialogInfo.
     * onCreate sets them from the level flags. When no flag is true they keep whatever an earlier
     * onCreate stored, or stay null if none ever assigned them.
     */
    public static String timeSerie, timePause;

    /**
     * Exercise names for slots 1 to 15, resolved from string resources in onCreate. Index n of
     * these four static groups always describes the same exercise, and the row listeners read them
     * when clicked, not when they were created.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions in the same slot order as the names. Each is sent as the "desc" extra for its
     * row.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Gif strings taken from Gifs. Each is loaded by Glide into the row's preview and also passed
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Video strings taken from Videos. They are used only as the "video" extra sent to
     * DetailActCls.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * One completion box per slot. validar needs all fifteen checked, and doItAgain clears them
     * all.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Stays null until a DialogFinal constructor assigns it from the dialog's layout. rain
     * dereferences it, so rain can only run after that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape built from the logo drawable inside DialogFinal. Both the click-started party
     * and rain include it among their shapes.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation never recreates the activity and never reruns
        // this setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);


        // Header values are stored in the static fields first, because DialogInfo and DialogFinal
        // later read the same ids to repeat the title and description.
        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_25;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView textoTitulo = findViewById(R.id.titulo);
        textoTitulo.setText(textTitulo);

        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);


        // Each getBoolean falls back to false when its key is missing, so a fresh install has all
        // three flags false.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] beforeLevel1 = {sp.getBoolean("level1", false)}; //Nivel Anterior
        boolean[] beforeLevel2 = {sp.getBoolean("level2", false)};
        boolean[] beforeLevel3 = {sp.getBoolean("level3", false)};

        // The first true flag wins. For example, with level1 false and level2 and level3 both
        // true, the level2 branch sets timeSerie "20" and timePause "55", and the level3 branch is
        // never reached. Each step up from level1 to level3 raises the series value by 5 and
        // lowers the pause by 10.
        if (beforeLevel1[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (beforeLevel2[0]) {
            timeSerie = "20";
            timePause = "55";
        } else if (beforeLevel3[0]) {
            timeSerie = "25";
            timePause = "45";
        }


        // Fills slot 1. Each slot takes its name and description from string resources and its gif
        // and video from the matching Gifs and Videos members, so the four values for a slot
        // always name the same exercise.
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
        desc07 = getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;


        ejercicio08 = getResources().getString(R.string.z08);
        desc08 = getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;


        // Slot 9 reuses the z56 exercise from slot 3. Both rows therefore show the same name and
        // preview and send identical extras.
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


        // Slots 14 and 15 repeat the z18 and z34 exercises of slots 1 and 2. The routine therefore
        // has 15 rows but only 12 distinct exercises.
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;


        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;


        // Copies each slot's name into its row label. The text01 to text15 ids must stay in the
        // same order as the slot fields.
        TextView textEjercicio01 = findViewById(R.id.text01);
        textEjercicio01.setText(ejercicio01);

        TextView textEjercicio02 = findViewById(R.id.text02);
        textEjercicio02.setText(ejercicio02);

        TextView textEjercicio03 = findViewById(R.id.text03);
        textEjercicio03.setText(ejercicio03);

        TextView textEjercicio04 = findViewById(R.id.text04);
        textEjercicio04.setText(ejercicio04);

        TextView textEjercicio05 = findViewById(R.id.text05);
        textEjercicio05.setText(ejercicio05);

        TextView textEjercicio06 = findViewById(R.id.text06);
        textEjercicio06.setText(ejercicio06);

        TextView textEjercicio07 = findViewById(R.id.text07);
        textEjercicio07.setText(ejercicio07);

        TextView textEjercicio08 = findViewById(R.id.text08);
        textEjercicio08.setText(ejercicio08);

        TextView textEjercicio09 = findViewById(R.id.text09);
        textEjercicio09.setText(ejercicio09);

        TextView textEjercicio10 = findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);

        TextView textEjercicio11 = findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);

        TextView textEjercicio12 = findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);

        TextView textEjercicio13 = findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);

        TextView textEjercicio14 = findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);

        TextView textEjercicio15 = findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);

        // Glide.with is tied to this activity, so each load is asynchronous and follows the
        // activity's lifecycle. The gif string is handed to Glide as the load model.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(M2_2ActivityReps.this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(M2_2ActivityReps.this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(M2_2ActivityReps.this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(M2_2ActivityReps.this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(M2_2ActivityReps.this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(M2_2ActivityReps.this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(M2_2ActivityReps.this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(M2_2ActivityReps.this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(M2_2ActivityReps.this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(M2_2ActivityReps.this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(M2_2ActivityReps.this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(M2_2ActivityReps.this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(M2_2ActivityReps.this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(M2_2ActivityReps.this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(M2_2ActivityReps.this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie value, because the count depends only on the level
        // and not on the exercise.
        TextView reps01 = findViewById(R.id.reps01);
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


        // Each container is the clickable area of one row. The listeners below map container n to
        // slot n.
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


        // Each row listener builds the same four extras, titulo, desc, gif and video, from its own
        // slot. Changing a key here also requires changing what DialogActCls reads. The values are
        // read from the static fields at click time.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M2_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Routes the close icon through the overridden onBackPressed, so it also ends on
        // M2HomeActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(view -> onBackPressed());


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // The click only constructs a DialogMenu with this activity and keeps no reference to it.
        buttonMenu.setOnClickListener(view -> new DialogMenu(M2_2ActivityReps.this));

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The DialogInfo constructor builds and shows its own dialog, so creating one is enough to
        // display it.
        buttonInfo.setOnClickListener(view -> new DialogInfo(M2_2ActivityReps.this));

        onNewIntent(getIntent());

        // Box lookups come after the row setup. The listeners below need these fields non-null
        // before setListener is called on them.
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


        // Every box calls validar on any change, checked or unchecked, and ignores the new state
        // b. validar re-reads all fifteen boxes itself. An uncheck therefore finds a cleared box
        // and shows nothing.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });


    }

    /**
     * The && chain stops at the first unchecked box. The dialog appears only when the change that
     * just happened left all 15 checked. For example, checking box 7 last, after the other 14,
     * creates a DialogFinal. Unchecking and rechecking any box while the rest stay checked creates
     * another one.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(M2_2ActivityReps.this);
        }
    }


    /**
     * Clears every box so the routine can be done again. Even if setChecked fires the listeners,
     * each resulting validar sees at least one cleared box and opens no dialog.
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

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M2HomeActivity.class));
    }

    /**
     * Inner class, so it can read the activity's fields. All of its work happens in the
     * constructor, which builds and shows a bottom sheet-style dialog summarising the routine.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded shape of the layout show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // setLayout after setContentView stretches the dialog to full width with wrapped
            // height. Together with BOTTOM gravity, this pins it to the lower edge and plays
            // DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are ids, so the int setText overload resolves them as string
            // resources.
            rutina.setText(textTitulo);

            TextView tdesc = (TextView) dialog.findViewById(R.id.textDesc);
            tdesc.setText(textDesc);

            TextView time1 = (TextView) dialog.findViewById(R.id.textTimeEx);
            // These are plain strings, so they show exactly the level values chosen in onCreate,
            // for example "25" and "45" at level3.
            time1.setText(timeSerie);

            TextView time2 = (TextView) dialog.findViewById(R.id.textTimeRest);
            time2.setText(timePause);

            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            // Fills the coach line with the espacio resource, and the next two steps switch the
            // title and icon to their reps variants.
            coach.setText(R.string.espacio);

            TextView titleInfo = dialog.findViewById(R.id.tittle_time_reps);
            titleInfo.setText(R.string.hint_reps);

            ImageView ic_coach = dialog.findViewById(R.id.ImgCoach);
            ic_coach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog. Because setCancelable(true) is set, a back press or an
            // outside tap also closes it.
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
     * Completion dialog built and shown in its constructor by validar. It also sets the activity's
     * konfettiView and drawableShape fields, which rain depends on.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the same window setup order as DialogInfo: feature request, then content, then
            // full-width bottom layout with the dialog animation.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView title = dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);

            TextView description = dialog.findViewById(R.id.tDesc);
            description.setText(textDesc);

            ImageView cup = dialog.findViewById(R.id.trofeo);
            // Loads the breath animation with the given context and starts it on the trophy image
            // when the dialog is built.
            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            cup.startAnimation(myAnimation);

            // Exit only dismisses the dialog. The checked boxes stay as they are, and the activity
            // stays open.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct from the passed context without dismissing the dialog, so the
            // dialog is still shown on return.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });


            // Clears the boxes before dismissing, so the routine is reset by the time the list
            // becomes visible again.
            Button buttonRepeat = dialog.findViewById(R.id.DoItAgain);
            buttonRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Sends the url_App string as plain text through a system chooser. The chooser lets
            // the user pick the receiving app.
            ImageButton shareMyResult = dialog.findViewById(R.id.buttonShare);
            shareMyResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            // These are activity fields, not locals. They are assigned here, before rain below
            // reads them, and each new DialogFinal replaces them.
            Drawable getIcon = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(getIcon, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 per second, which totals 250 particles each time the party
            // is started.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

            // Angle 270 with a spread of 90 aims within 45 degrees either side of 270. Speeds
            // range from 1 to 5, particles live 2000 ms, and they mix thin rectangles with the
            // logo shape. The emitter spans relative x 0.0 to 1.0 at y 0.0, the full width of the
            // top edge.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();


            // The party is only started when the confetti view is tapped, and each tap starts
            // another 250-particle burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain runs before dialog.show and relies on the two fields assigned above. Moving it
            // ahead of those assignments would leave konfettiView null.
            rain();
            dialog.show();
        }
    }

    /**
     * Emits for 5 seconds at 100 per second, 500 particles in total, from a line across the full
     * top edge. The 360-degree spread sends them in every direction, at speeds from 0 to 15, using
     * squares, circles and the logo shape over a list of four colours.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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
