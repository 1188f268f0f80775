/*
 * Counts down a rest of Dia21.timePause seconds before the exercise whose name, description, GIF
 * and video come from Dia21's static fields, showing the time on a text view and a progress bar. A
 * CountDownTimer started in onCreateView ticks every 100 ms. At zero it optionally whistles and
 * speaks the exercise name, then swaps in M10. Setting isPaused or isCanceled makes a running
 * timer cancel itself on its next tick. timeRemaining keeps the last remaining time so the
 * continue button can start a new timer from it, while the side buttons jump straight to M9 or
 * M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.exercises.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M10;

public class P10 extends Fragment {

    /**
     * ejercicio0Name holds Dia21.ejercicio09 and is only spoken when going back. The other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It sets the timer length and is also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause and info buttons and by onPause, isCanceled only by the back
     * and forward buttons, and continue clears both; either one stops a timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia21 values are read once, when the view is created.
        ejercicio0Name = Dia21.ejercicio09;
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtener la referencia al objeto GifImageView usando el método findViewById
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar la imagen GIF en el objeto GifImageView usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer10 view of the shared layout gets the exercise icon, tinted with
        // color_rojo_dark, and a height of 100 pixels.
        final ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout dialogDetail = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown. onStart later restarts
        // the GIF, but the countdown stays stopped until continue is pressed.
        dialogDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the animation
                gifImageView.stopAnimation();
                // Establecer la bandera de pausa como verdadera
                isPaused = true;

                // The four extras are passed to DetailActCls under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView clrTxtAviso = view.findViewById(R.id.textPausa);
        clrTxtAviso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration =  Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, a timePause of "30" gives 30000.
        final long timing = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The running timer sees it within 100 ms and cancels itself,
        // leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                // Establecer la bandera de pausa como verdadera
                isPaused = true;
//----------------------Voz Pausa-----------------
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView antes = view.findViewById(R.id.left);
        // Raising both flags before the swap makes any pending tick of this screen's timer cancel
        // instead of updating views. The spoken text is the previous exercise's name.
        antes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new M9());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        // Skipping ahead speaks this exercise's name and opens M10, as the natural end does, but
        // without the whistle.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue starts a new timer from timeRemaining, because the old one has already
        // cancelled itself on the paused tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
                // Start the animation
                gifImageView.startAnimation();
                // Establecer la bandera de pausa como falsa
                isPaused = false;
                isCanceled = false;
        // Utilizamos el timeRemaining como el tiempo restante para el temporizador
                new CountDownTimer( timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows the percent of rest left; for example, with duration
                            // 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10) );
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer goes straight to M10 on finish, with no whistle, voice or
                    // bar reset.
                    @Override
                    public void onFinish() {
//-------------Cuando termina (luego de la pausa) carga el siguiente ejercicio---------------------
                        loadFragment(new M10());

                    }
                }.start();

            }
        });

//-------------------COUNTDOWN-------------------------
        new CountDownTimer(timing, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same guard as the resumed timer: once a flag is raised, the next tick cancels
                // this timer.
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10) );
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else{
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The pito and voz preferences both count as on when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                // The bar is zeroed because the last tick may leave a small value such as 1
                // showing.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();


        return view;
    }

    /**
     * Runs each time the fragment becomes visible again, including after the detail screen closes,
     * and only restarts the GIF.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here stops the countdown at its next tick whenever the screen loses focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();
        // Establecer la bandera de pausa como verdadera
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one and commits. It
     * needs getActivity() to be non-null, so it only works while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        //Load Fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction(); //Starts the Fragment Transaction
        transaction.replace(R.id.content_main, fragment); //replace a Fragment with Frame Layout
        transaction.commit();
    }

}
