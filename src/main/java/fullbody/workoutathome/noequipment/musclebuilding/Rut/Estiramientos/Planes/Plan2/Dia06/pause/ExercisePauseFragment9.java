/*
 * Reads the ninth exercise's name, description, GIF and video, and the eighth exercise's name,
 * from static fields of Dia06 and shows them on the shared pause layout. A countdown updates a
 * seconds label and a progress bar on each tick. The click listeners and the running timer share
 * only isPaused and isCanceled: a button sets them, and the timer's next tick sees them and
 * cancels. timeRemaining carries the countdown across a pause, so continuar can build a new timer
 * from where the old one stopped. Every move to another exercise screen goes through loadFragment,
 * which puts M8 or M9 into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer.M9;

/**
 * Pause screen shown before the ninth exercise of Dia06: it counts down Dia06.timePause seconds,
 * then replaces itself with M9 in R.id.content_main.
 */
public class ExercisePauseFragment9 extends Fragment {
    /**
     * The default preferences; "voz" and "pito", both read with true as default, decide in each
     * handler whether text is spoken and whether the whistle plays.
     */
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, the info panel, left, right and onPause, and cleared only by continuar; while
     * it is true, any running timer goes to cancel on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; it sends an older timer down the cancel
     * branch even if the user never presses continuar.
     */
    private boolean isCanceled = false;

    /**
     * The last millisUntilFinished from an active tick; it is 0 before the first tick and is the
     * length of the new timer that continuar builds.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise, Dia06.ejercicio08, spoken when left goes back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio08;
        ejercicioName = Dia06.ejercicio09;
        ejercicioDesc = Dia06.desc09;
        ejercicioGif = Dia06.gif09;
        ejercicioVideo = Dia06.video09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the address in Dia06.gif09; the lifecycle methods and buttons start and stop
        // the animation through gifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView imagen8 = (ImageView) view.findViewById(R.id.ejer9);
        imagen8.setImageResource(R.drawable.ic_ejercicios);
        imagen8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params3 = imagen8.getLayoutParams();
        // The height goes straight into the existing LayoutParams in raw pixels, not dp; no layout
        // pass has run yet in onCreateView, so the first one uses it.
        params3.height = 100;

        // Parámetros de imagen de detalle
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String srcimg = ejercicioGif;
        final String srcvideo = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        // The info panel stops the GIF and sets isPaused before it opens DetailActCls, so the
        // countdown cannot finish behind the detail screen; the data goes in the extras titulo,
        // desc, gif and video.
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // codigo para que se pare cuando entras en detalles del ejercicio
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent (getContext(), DetailActCls.class);
                        intent.putExtra("titulo", title);
                        intent.putExtra("desc", desc);
                        intent.putExtra("gif", srcimg);
                        intent.putExtra("video", srcvideo);
                        startActivity(intent);
                    }
                }
        );

        //para incluir el titulo de Preparate
        TextView tiempoPreparate = (TextView) view.findViewById(R.id.textPausa);
        tiempoPreparate.setText(R.string.preparate);

        // The pause length below is parsed from Dia06.timePause as whole seconds; Integer.parseInt
        // throws NumberFormatException if that string is not a plain integer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parámetros de duracion del tiempo de pausa
        duration = Integer.parseInt(Dia06.timePause);

        // Desplegado de progressBar y texView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as its progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Parámetros de texto a voz
        ttsManager = new TTSManager();
        // One TTSManager is made per view and used by every listener and by onFinish; the
        // duration*1000 that follows is computed in int and then widened to long, so 40 seconds
        // gives 40000 ms.
        ttsManager.init(getContext());

        // la duración en milisegundos
        long miliSegundos = duration*1000;

        // para la accion del correspondiente boton
        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        // Pause stops the GIF and sets only isPaused; the timer cancels on its next tick, and
        // timeRemaining keeps the last value shown so continuar can go on from there.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // codigo para que se pare
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtBlow = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtBlow);
                }
            }
        });

        // para la accion del correspondiente boton Anterior
        ImageView left = (ImageView)view.findViewById(R.id.left);
        // Left sets both flags so the running timer stops updating before the swap, speaks the
        // previous exercise's name and returns to M8 without waiting for the countdown.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // codigo para que se pare
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtBlow = ejercicio0Name;
                    ttsManager.initQueue(txtBlow);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        // para la accion del correspondiente boton Siguiente
        ImageView right = (ImageView)view.findViewById(R.id.right);
        // Right ends the pause early: it stops the timer like left, but speaks this exercise's
        // name and loads M9 at once.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // codigo para que se pare
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtBlow = ejercicioName;
                    ttsManager.initQueue(txtBlow);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        // para la accion del correspondiente boton
        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        // Continuar clears both flags and builds a new timer from timeRemaining instead of reusing
        // the cancelled one; if the pause came at 8000 ms left, the new timer starts from 8000 and
        // the label first reads 8.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtBlow = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtBlow);
                }
                // codigo para que continúe
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // para recuperar el tiempo restante
                long mill = timeRemaining;
                // Temporizador con llamadas cada 100 ms
                new CountDownTimer(mill, 100){
                    @Override
                    public void onTick(long millisUntilFinished){

                        if (!isPaused && !isCanceled) {
                            // Mostramos el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished /1000));
                            // Divides by the full duration, not by mill, so after a resume the bar
                            // continues from where it stopped instead of jumping back to 100.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish(){

                        // cargamos el fragmento del ejercicio
                        Fragment fragment = new M9();
                        // Unlike the first timer's onFinish, this one plays no whistle, speaks
                        // nothing and does not set the bar to 0 before loading M9.
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Temporizador con llamadas cada 100 ms
        new CountDownTimer(miliSegundos, 100){
            @Override
            public void onTick(long millisUntilFinished){

                // The label shows whole seconds by integer division, and the progress is
                // millisUntilFinished/(duration*10), the percent of the pause left: with duration
                // 40 and 8000 ms left, 8000/400 = 20 and the label reads 8.
                if (!isPaused && !isCanceled) {
                    // Mostramos el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    // actualizamos el progressBar con el tiempo restante
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            @Override
            public void onFinish(){
                // Parámetros de sonido inicio y final
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // The preferences are read at finish time rather than cached, so a toggle made
                // during the pause still counts; the whistle and the spoken name are checked
                // separately.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtBlow = ejercicioName;
                    ttsManager.initQueue(txtBlow);
                }
                progressBar.setProgress(0);
                // cargamos el fragmento del ejercicio
                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        }.start();
        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF and does not clear isPaused, so after coming back from
        // DetailActCls the countdown stays stopped until continuar is pressed.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused here makes the next tick cancel the countdown whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces what R.id.content_main holds and commits without addToBackStack, so this
     * replacement is not recorded on the back stack; commit schedules the swap rather than running
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        // al final los parametros vistos, cargamos el fragmento
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
