/*
 * Shows a timed "get ready" pause before the next cool-down stretch, using the exercise name,
 * description, GIF, video and pause length read from static fields of CoolEnt10. onCreateView
 * wires the buttons and starts a countdown whose ticks update a seconds label and a progress bar
 * and record the time left in timeRemaining. The pause, info, previous and next buttons and
 * onPause all set isPaused or isCanceled, and the running timer cancels itself on its next tick
 * when it sees either flag. Continue clears both flags and starts a fresh timer from
 * timeRemaining. Pressing next or letting a timer finish replaces this fragment with M10, and
 * pressing previous replaces it with M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments.M9;

public class P10 extends Fragment {

    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from CoolEnt10.timePause; it sets the first timer's
     * length and is the divisor in the progress formula.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous stretch's name, which is spoken when going back; the other
     * four describe the stretch this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Shared by the listeners and the timers: the listeners write these flags and each timer tick
     * reads them to decide whether to keep counting or cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is only updated inside a tick, so it holds the last value a timer saw before
     * it stopped.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = CoolEnt10.ejercicio09;
        ejercicioName = CoolEnt10.ejercicio10;
        ejercicioDesc = CoolEnt10.desc10;
        ejercicioGif = CoolEnt10.gif10;
        ejercicioVideo = CoolEnt10.video10;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView infoEjer = rootView.findViewById(R.id.ejer10);
        infoEjer.setImageResource(R.drawable.ic_ejercicios);
        infoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, and it is set before the first layout pass, so the new height
        // takes effect when the view is laid out.
        infoEjer.getLayoutParams().height = 100;

        // The info listener passes these copies as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLay = rootView.findViewById(R.id.info);
        infoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown before opening the detail screen, so the pause
                // does not run out in the background; the user restarts it with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });
        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        this.duration = Integer.parseInt(CoolEnt10.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half a turn draws it mirrored, so it empties from the opposite side as
        // the progress value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // With a pause of 10 seconds this is 10000 ms; the product is computed as an int before it
        // is widened to long.
        final long time = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer notices it on its next tick, at most
                // about 100 ms later, and cancels itself, leaving timeRemaining at the last value
                // it recorded.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String cadena = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cadena);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes sure the old timer stops before the replacement
                // fragment loads, so it cannot run onFinish afterwards.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String cadena = ejercicio0Name;
                    ttsManager.initQueue(cadena);
                }

                loadFragment(new M9());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Announces the name of the stretch this pause leads into, then jumps to it and
                // skips the rest of the pause.
                if(sharedPref.getBoolean("voz", true)){
                    String cadena = ejercicioName;
                    ttsManager.initQueue(cadena);
                }
                loadFragment(new M10());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String cadena = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cadena);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved time left: if the pause was stopped with 6400 ms left,
                // this timer counts down from 6400. Unlike the first timer, its onFinish plays no
                // whistle, speaks nothing and does not reset the bar.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Aquí comprobamos si el temporizador está pausado o cancelado
                            // Actualizar el tiempo restante
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the share of the pause still left as a whole percentage: with
                            // duration 10 the divisor is 100, so 7500 ms left gives a progress of
                            // 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            this.cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // First countdown, started as soon as the view is built. It asks for a tick every 100 ms
        // and shows whole seconds, so 7500 ms left shows as "7".
        new CountDownTimer(time, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Aquí comprobamos si el temporizador está pausado o cancelado
                    // Actualizar el tiempo restante
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Once cancelled, this timer cannot be resumed; continuing always creates a
                    // new one.
                    this.cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // The "pito" and "voz" preferences both default to on when they have never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String cadena = ejercicioName;
                    ttsManager.initQueue(cadena);
                }
                // Empties the bar before leaving, because the last tick usually leaves a small
                // nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return rootView;

    }

    /**
     * Resumes only the GIF; isPaused stays as it was, so a countdown stopped by onPause stays
     * stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes the timer cancel itself on its next tick once the fragment
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        //Pause the countDown
        isPaused = true;

    }

    /**
     * Dereferences getActivity(), so it must only be called while the fragment is attached to its
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual con el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace removes this fragment from content_main and shows the new one; the transaction
        // is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
