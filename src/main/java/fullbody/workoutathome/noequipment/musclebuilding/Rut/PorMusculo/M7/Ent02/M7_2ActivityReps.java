/*
 * Shows a fixed list of fifteen exercises for one muscle-group routine, lets the user tick each
 * one off, and opens a completion dialog once all fifteen are ticked. onCreate reads the chosen
 * level from the "Workout" preferences to pick a rep count and a rest time. It fills static fields
 * with each exercise's name, description, GIF and video source and binds them to the rows of
 * activity_clase_reps. Tapping a row opens DetailActCls with that exercise's four values. Every
 * check-box change calls validar, which opens DialogFinal only when all boxes are checked.
 * DialogFinal can reset the boxes through doItAgain and fires confetti through rain, which reads
 * the konfettiView and drawableShape fields that DialogFinal assigns first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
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
 * No method here saves which boxes are ticked; validar reads the check state straight from the
 * views each time it runs, so the views are the only record of progress.
 */
public class M7_2ActivityReps extends AppCompatActivity {
    SharedPreferences sp;
    /**
     * These hold resource ids, not text. onCreate assigns them, and the header views and both
     * dialogs pass them to setText, which resolves them when called. Because they are static,
     * every instance of this class shares them, and they keep their last values after the activity
     * ends.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int imagenFondo;

    /**
     * Per-exercise data is filled in onCreate as one set of four fields per row. The name and
     * description come from string resources; the GIF and video values come from the Gifs and
     * Videos classes. Row N's click listener sends ejercicioN, descN, gifN and videoN together, so
     * adding an exercise needs all four fields plus the matching views in the layout.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * These are instance fields rather than locals because validar and doItAgain read and write
     * them outside onCreate. They are non-null only after the lookups in onCreate.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Kept as strings because they go straight into setText. timeSerie fills every reps field and
     * the info dialog's exercise value; timePause fills only the info dialog's rest value. When no
     * level flag is set they are left untouched, so they keep whatever value they last held in the
     * process, or null if they were never set.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView, so the request is in place before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The three ids are written to the static fields first because the header views here and
        // both dialogs later read the same values.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_25;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView tTittle = findViewById(R.id.titulo);
        tTittle.setText(textTitulo);

        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        //LEVELS
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is read once, at creation, so a level changed elsewhere only takes effect when
        // this activity is created again. The one-element arrays are only ever read through index
        // 0.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The flags are checked in order, so the first true flag wins. With level1 false and
        // level2 true, the reps fields show "20" and the info dialog shows a rest of "55". With
        // level1 and level3 both true, level1's "15" and "65" apply.
        if (level1[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "55";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "45";
        }

        // Row order on screen follows these assignments: ejercicio01 goes to text01, reps01, gif01
        // and layoutEjer01, and so on up to the fifteenth set.
        ejercicio01 = getResources().getString(R.string.z23);
        desc01 = getResources().getString(R.string.Desc_z23);
        gif01 = Gifs.z23;
        video01 = Videos.z23;

        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;

        ejercicio03 = getResources().getString(R.string.z34);
        desc03 = getResources().getString(R.string.Desc_z34);
        gif03 = Gifs.z34;
        video03 = Videos.z34;

        ejercicio04 = getResources().getString(R.string.z37);
        desc04 = getResources().getString(R.string.Desc_z37);
        gif04 = Gifs.z37;
        video04 = Videos.z37;

        ejercicio05 = getResources().getString(R.string.z40);
        desc05 = getResources().getString(R.string.Desc_z40);
        gif05 = Gifs.z40;
        video05 = Videos.z40;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z50);
        desc07 = getResources().getString(R.string.Desc_z50);
        gif07 = Gifs.z50;
        video07 = Videos.z50;

        ejercicio08 = getResources().getString(R.string.z54);
        desc08 = getResources().getString(R.string.Desc_z54);
        gif08 = Gifs.z54;
        video08 = Videos.z54;

        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;

        ejercicio10 = getResources().getString(R.string.z56);
        desc10 = getResources().getString(R.string.Desc_z56);
        gif10 = Gifs.z56;
        video10 = Videos.z56;

        ejercicio11 = getResources().getString(R.string.z59);
        desc11 = getResources().getString(R.string.Desc_z59);
        gif11 = Gifs.z59;
        video11 = Videos.z59;

        ejercicio12 = getResources().getString(R.string.z75);
        desc12 = getResources().getString(R.string.Desc_z75);
        gif12 = Gifs.z75;
        video12 = Videos.z75;

        ejercicio13 = getResources().getString(R.string.z80);
        desc13 = getResources().getString(R.string.Desc_z80);
        gif13 = Gifs.z80;
        video13 = Videos.z80;

        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;

        ejercicio15 = getResources().getString(R.string.z89);
        desc15 = getResources().getString(R.string.Desc_z89);
        gif15 = Gifs.z89;
        video15 = Videos.z89;

        //NOMBRES DE LOS EJERCICIOS
        TextView e01, e02, e03, e04, e05, e06, e07, e08, e09, e10, e11, e12, e13, e14, e15;

        // Views are looked up by the fixed ids text01 to text15; if the layout lacks any of them,
        // findViewById returns null and the setText below throws.
        e01 = findViewById(R.id.text01);
        e02 = findViewById(R.id.text02);
        e03 = findViewById(R.id.text03);
        e04 = findViewById(R.id.text04);
        e05 = findViewById(R.id.text05);
        e06 = findViewById(R.id.text06);
        e07 = findViewById(R.id.text07);
        e08 = findViewById(R.id.text08);
        e09 = findViewById(R.id.text09);
        e10 = findViewById(R.id.text10);
        e11 = findViewById(R.id.text11);
        e12 = findViewById(R.id.text12);
        e13 = findViewById(R.id.text13);
        e14 = findViewById(R.id.text14);
        e15 = findViewById(R.id.text15);

        e01.setText(ejercicio01);
        e02.setText(ejercicio02);
        e03.setText(ejercicio03);
        e04.setText(ejercicio04);
        e05.setText(ejercicio05);
        e06.setText(ejercicio06);
        e07.setText(ejercicio07);
        e08.setText(ejercicio08);
        e09.setText(ejercicio09);
        e10.setText(ejercicio10);
        e11.setText(ejercicio11);
        e12.setText(ejercicio12);
        e13.setText(ejercicio13);
        e14.setText(ejercicio14);
        e15.setText(ejercicio15);

        //GIFS
        GifImageView gif01 = findViewById(R.id.gif01);
        // The local GifImageView named gif01 hides the static String gif01, so the class-qualified
        // name is needed to reach the source string. Glide loads it asynchronously and draws into
        // the view, so this call returns before the image appears.
        Glide.with(this).load(M7_2ActivityReps.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(M7_2ActivityReps.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(M7_2ActivityReps.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(M7_2ActivityReps.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(M7_2ActivityReps.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(M7_2ActivityReps.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(M7_2ActivityReps.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(M7_2ActivityReps.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(M7_2ActivityReps.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(M7_2ActivityReps.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(M7_2ActivityReps.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(M7_2ActivityReps.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(M7_2ActivityReps.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(M7_2ActivityReps.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(M7_2ActivityReps.gif15).into(gif15);


        //REPETICIONES
        TextView r01, r02, r03, r04, r05, r06, r07, r08, r09, r10, r11, r12, r13, r14, r15;

        r01 = findViewById(R.id.reps01);
        r02 = findViewById(R.id.reps02);
        r03 = findViewById(R.id.reps03);
        r04 = findViewById(R.id.reps04);
        r05 = findViewById(R.id.reps05);
        r06 = findViewById(R.id.reps06);
        r07 = findViewById(R.id.reps07);
        r08 = findViewById(R.id.reps08);
        r09 = findViewById(R.id.reps09);
        r10 = findViewById(R.id.reps10);
        r11 = findViewById(R.id.reps11);
        r12 = findViewById(R.id.reps12);
        r13 = findViewById(R.id.reps13);
        r14 = findViewById(R.id.reps14);
        r15 = findViewById(R.id.reps15);

        // Every row shows the same count, the level's timeSerie; nothing here varies it per
        // exercise.
        r01.setText(timeSerie);
        r02.setText(timeSerie);
        r03.setText(timeSerie);
        r04.setText(timeSerie);
        r05.setText(timeSerie);
        r06.setText(timeSerie);
        r07.setText(timeSerie);
        r08.setText(timeSerie);
        r09.setText(timeSerie);
        r10.setText(timeSerie);
        r11.setText(timeSerie);
        r12.setText(timeSerie);
        r13.setText(timeSerie);
        r14.setText(timeSerie);
        r15.setText(timeSerie);

        //BOTON ABRIR DETALLES
        LinearLayout layoutEjer01, layoutEjer02, layoutEjer03, layoutEjer04, layoutEjer05, layoutEjer06, layoutEjer07, layoutEjer08, layoutEjer09, layoutEjer10, layoutEjer11, layoutEjer12, layoutEjer13, layoutEjer14, layoutEjer15;

        // The whole row layout is the tap target, not just its title text.
        layoutEjer01 = findViewById(R.id.layoutEjer01);
        layoutEjer02 = findViewById(R.id.layoutEjer02);
        layoutEjer03 = findViewById(R.id.layoutEjer03);
        layoutEjer04 = findViewById(R.id.layoutEjer04);
        layoutEjer05 = findViewById(R.id.layoutEjer05);
        layoutEjer06 = findViewById(R.id.layoutEjer06);
        layoutEjer07 = findViewById(R.id.layoutEjer07);
        layoutEjer08 = findViewById(R.id.layoutEjer08);
        layoutEjer09 = findViewById(R.id.layoutEjer09);
        layoutEjer10 = findViewById(R.id.layoutEjer10);
        layoutEjer11 = findViewById(R.id.layoutEjer11);
        layoutEjer12 = findViewById(R.id.layoutEjer12);
        layoutEjer13 = findViewById(R.id.layoutEjer13);
        layoutEjer14 = findViewById(R.id.layoutEjer14);
        layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row opens DetailActCls with extras under the keys titulo, desc, gif and video.
        // These keys must match what DetailActCls reads, so renaming one here breaks the detail
        // screen for every row.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // The name is qualified because this listener is created inside onCreate, where
                // the local GifImageView gif01 would otherwise shadow the static string.
                intent.putExtra("gif", M7_2ActivityReps.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", M7_2ActivityReps.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", M7_2ActivityReps.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", M7_2ActivityReps.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", M7_2ActivityReps.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", M7_2ActivityReps.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", M7_2ActivityReps.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", M7_2ActivityReps.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", M7_2ActivityReps.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", M7_2ActivityReps.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", M7_2ActivityReps.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", M7_2ActivityReps.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", M7_2ActivityReps.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", M7_2ActivityReps.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", M7_2ActivityReps.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //BOTON CLOSE
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Goes through onBackPressed rather than finish, so the close button and the system back
        // both end up on M7HomeActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M7_2ActivityReps.this.onBackPressed();
            }
        });

        //BOTION MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // DialogMenu is built with this activity as its context; the new instance is not stored
        // anywhere here.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M7_2ActivityReps.this);
            }
        });

        //BOTON INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // DialogInfo's constructor builds and shows the dialog itself, so creating it is all that
        // is needed. It reads timeSerie and timePause, which onCreate has already set (or left
        // unchanged) by the time the button can be tapped.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(M7_2ActivityReps.this);
            }
        });

        //CIRCULOS FINALIZAR
        onNewIntent(getIntent());

        // The boxes are looked up before any check listener is attached, because validar
        // dereferences all fifteen fields and would fail on a null one.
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

        // Every box runs the same test whether it was checked or unchecked. The checked argument
        // is ignored because validar reads all fifteen states itself.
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

    //SE ACTIVA CUANDO SE MARCAN TODOS LOS BOTONES DEL WORKOUT
    public void validar() {

        // The chain stops at the first unchecked box, so the dialog appears only on a change that
        // leaves all fifteen checked. If one box is unchecked and checked again while the rest
        // stay checked, the test passes again and a second DialogFinal opens.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // DialogFinal is an inner class, so this creation runs with this activity as the
            // enclosing instance. That is what lets the dialog call doItAgain and rain and set the
            // konfettiView and drawableShape fields.
            new M7_2ActivityReps.DialogFinal(this);

        }

    }

    //DIALOG FINAL
    public class DialogFinal {

        /**
         * The completion dialog is built, wired and shown entirely in the constructor; the caller
         * keeps no reference to the object.
         */
        DialogFinal(Context context) {
            Dialog mDialog = new Dialog(context);
            // This must come before setContentView, because a window feature cannot be requested
            // once content has been added.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A back press or an outside tap dismisses the dialog and leaves all boxes checked;
            // only DoItAgain resets them.
            mDialog.setCancelable(true);
            // The window background is made transparent so only what dialog_final draws is
            // visible. The window is then stretched to full width, given the DialogAnimation
            // transitions and pinned to the bottom edge.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(R.layout.dialog_final);
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);

            // The title and description repeat the routine's header, taken from the static
            // resource ids set in onCreate.
            TextView tTittle = mDialog.findViewById(R.id.tTittle);
            tTittle.setText(textTitulo);

            TextView tDesc = mDialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            // The breath animation starts on the trophy while the dialog is being built, before
            // show is called.
            ImageView trofeo = mDialog.findViewById(R.id.trofeo);
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(myAnim);

            Button buttonSalir = mDialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            Button buttonStretching = mDialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cool-down screen without dismissing the dialog or finishing this
                    // activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = mDialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All fifteen boxes are cleared before the dismiss. Each reset leaves at least
                    // one box unchecked, so validar cannot reopen the dialog during the reset.
                    doItAgain();
                    mDialog.dismiss();
                }
            });

            //COMPARTIR
            ImageButton buttonShare = mDialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shares the url_App string as plain text through the system chooser, titled
                    // "Share with", where the user picks the target app.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));

                }
            });

            //KONFETTI
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);

            // Assigned to the outer field rather than a local because rain also reads
            // drawableShape, so the logo drawable appears in both confetti bursts.
            drawableShape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(drawable, true);

            // Also stored on the outer field, because rain starts its burst on this view; both
            // assignments must happen before the rain call below.
            konfettiView = mDialog.findViewById(R.id.konfettiView);

            // An emitter running for 5 seconds at 50 pieces per second gives 250 pieces per tap.
            final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // The party is built once and reused, so each tap on the confetti view starts this
            // same party again. The positions 0.0,0.0 to 1.0,0.0 are relative and span the full
            // width along the top edge; each piece lives 2000 ms and moves at a speed between 1
            // and 5.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new nl.dionsegijn.konfetti.core.models.Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view replays the smaller party built above.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The automatic burst starts before show, on a view inside the dialog that is not yet
            // visible.
            rain();

            mDialog.show();

        }

    }


    /**
     * Unchecks all fifteen boxes so the same routine can be done again; in this class it is called
     * only from DialogFinal's DoItAgain button. Nothing else is reset: timeSerie, timePause and
     * the exercise fields keep their values.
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


    public class DialogInfo {

        /**
         * Builds and shows the info sheet in the constructor, using the same window setup as
         * DialogFinal: no title, transparent background, full width, bottom gravity and
         * DialogAnimation.
         */
        DialogInfo(Context context) {
            Dialog mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCancelable(true);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(R.layout.dialog_info);
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = mDialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDesScrip = mDialog.findViewById(R.id.textDesc);
            textDesScrip.setText(textDesc);

            // The sheet shows the level's values. For level3 that is "25" in the exercise field
            // and "45" for rest.
            String timeEx = timeSerie;

            TextView textTimeEx = mDialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeEx);

            TextView textTimeRest = mDialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = mDialog.findViewById(R.id.textCoach);
            // The coach text, the heading above the exercise value and the coach image are set
            // here from reps resources rather than left as the layout defines them.
            textCoach.setText(R.string.espacio);

            TextView tittle_time_reps = mDialog.findViewById(R.id.tittle_time_reps);
            tittle_time_reps.setText(R.string.hint_reps);

            ImageView imgcoach = mDialog.findViewById(R.id.ImgCoach);
            imgcoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = mDialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.show();

        }

    }

    /**
     * Replaces the default back behaviour: instead of only closing, it finishes this screen and
     * starts a fresh M7HomeActivity.
     */
    @Override
    public void onBackPressed() {
        // finish only schedules the close, so the startActivity on the next line still runs.
        finish();
        startActivity(new Intent(M7_2ActivityReps.this, M7HomeActivity.class));
    }

    /**
     * Both fields are null until DialogFinal assigns them. rain dereferences both, so it may run
     * only after those assignments, as it does in DialogFinal's constructor.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Fires the automatic burst when the completion dialog opens: 100 pieces per second for 5
     * seconds, 500 in all, twice the rate of the tap party.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A spread of 360 sends pieces in every direction from the emitter position. The relative
        // range from 0.0,0.0 to 1.0,0.0 spans the top edge, and speeds run from 0 to 15.
        // drawableShape joins the square and circle shapes, so the logo drawable appears among the
        // pieces.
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
