/*
 * Runs the rest countdown shown between entry 06 and entry 07 of the M02Act routine. It reads the
 * names, description, GIF and video for those entries from static fields of M02Act, fills the
 * pause layout, and starts a countdown of M02Act.timePause seconds. The countdown and the buttons
 * share the isPaused, isCanceled and timeRemaining fields. Pausing sets a flag that the running
 * timer checks on its next tick to cancel itself, and continuing starts a fresh timer from the
 * stored remainder. When the time runs out, or the right arrow is pressed, the fragment replaces
 * itself with M6; the left arrow replaces it with M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M6;

public class P6 extends Fragment {

    /**
     * Rest length in seconds, parsed from M02Act.timePause; it is also the divisor for the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the pause, info and arrow buttons and by onPause; only the continue button clears it.
     * Every tick checks it and cancels its timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons and cleared by continue; either flag makes a
     * timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a tick, and the continue button starts its new
     * timer from this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Name of entry 05, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioVideo;

    public P6() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M02Act must already hold values when this view is created. The 05
        // name serves the back arrow, and the 06 data serves this screen and the info page.
        ejercicio0Name=M02Act.ejercicio05;
        ejercicioName = M02Act.ejercicio06;
        ejercicioDesc = M02Act.desc06;
        ejercicioGif = M02Act.gif06;
        ejercicioVideo = M02Act.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer6 image by setting its icon, tinting it with color_rojo_dark and setting
        // its height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // Ajusta el tamaño según tus necesidades

        // Final copies that the anonymous info listener captures for the detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, and only the continue
                // button resumes it.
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

        // Obtener una referencia al TextView y cambiar el texto
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la instancia de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Created here and initialised with the context further down, before any button or timer
        // can queue speech.
        ttsManager=new TTSManager();

            // Inicializar la barra de progreso y el TextView
            duration = Integer.parseInt(M02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
            // Rotates the bar half a turn, so the shrinking percentage is drawn from the opposite
            // end.
            progressBar.setRotation(180);

            textView = view.findViewById(R.id.timer);

            ttsManager.init(getContext());

        // Total rest in milliseconds; for example, a timePause of "30" gives 30000.
        long tiempoEnMilisegundos = duration * 1000;

        ImageView stopBtn = view.findViewById(R.id.pausa);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el timer
                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself, leaving
                // timeRemaining at the value from its last tick.
                isPaused = true;
                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String escribir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(escribir);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so that the countdown cancels itself instead
                // of reaching its onFinish, which would load M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String escribir = ejercicio0Name;
                    ttsManager.initQueue(escribir);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String escribir = ejercicioName;
                    ttsManager.initQueue(escribir);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String escribir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(escribir);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the stored remainder rather than the full duration. Unlike the first
                // timer, its onFinish plays no whistle and speaks nothing before it loads M6.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el timer está pausado o cancelado, detenerlo
                            cancel();
                            return;
                        }

                        // Actualizar los controles UI del timer aquí
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percentage of the rest still left, since millis /
                        // (duration*10) equals millis*100 / (duration*1000). With duration 30 and
                        // 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                    }

                    public void onFinish() {
                        // Cambiar a la siguiente rutina o actividad
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });
            // Starts the rest countdown as soon as the view is built, passing 100 as the interval
            // between ticks.
            CountDownTimer countDownTimer = new CountDownTimer(tiempoEnMilisegundos, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        // Si el timer está pausado o cancelado, detenerlo
                        cancel();
                        return;
                    }

                    // Actualizar los controles UI del timer aquí
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                }

                public void onFinish() {
                    // Cambiar a la siguiente rutina o actividad
                    if (sharedPref.getBoolean("pito", true)) {
                        // The whistle ("pito") and the voice both default to on. The voice
                        // announces the upcoming entry 06 before M6 replaces this fragment.
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        String escribir = ejercicioName;
                        ttsManager.initQueue(escribir);
                    }
                    // Empties the bar, because the last tick can leave a small nonzero value.
                    progressBar.setProgress(0);

                    Fragment fragment = new M6();
                    loadFragment(fragment);
                }
            };
            countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment becomes visible; the countdown is not restarted
        // here.
        super.onStart();
        // Comenzar o reanudar la animación del GIF con GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF con GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación con gifImageView
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick whenever the fragment leaves the foreground, for
        // example when DetailActCls opens; the user resumes it with continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main of the host activity, without adding the
     * transaction to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
