/*
 * Runs a rest countdown before the exercise stored in M5_3Activity's 04 fields: it shows that
 * exercise's name and GIF, counts down M5_3Activity.timePause seconds on a text view and a
 * progress bar, then replaces itself with a new M4 fragment in content_main. The buttons and
 * timers share three fields: isPaused and isCanceled, which a running timer checks on each tick
 * and cancels itself when either is set, and timeRemaining, which each tick updates and Continue
 * reads to start a fresh timer from that point. Back and Next skip the wait by loading M3 or M4 at
 * once, and onPause stops the countdown when the fragment leaves the foreground.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M4;

public class P4 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from M5_3Activity.timePause; it also sets the divisor
     * of the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by Pause, Info, Back, Next and onPause; a running timer only reacts to it at its next
     * tick, when it cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Back and Next, which leave this screen; Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; Continue restarts from this value, so a
     * pause keeps the countdown's position.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the ejercicio03 name that Back speaks; the other four describe the
     * exercise this rest leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields of M5_3Activity are copied once here and not reread, so they must be
        // set before this view is created.
        ejercicio0Name = M5_3Activity.ejercicio03;
        ejercicioName = M5_3Activity.ejercicio04;
        ejercicioDesc = M5_3Activity.desc04;
        ejercicioGif = M5_3Activity.gif04;
        ejercicioVideo = M5_3Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //== CARGAR GIF ===
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif names into the view; the lifecycle methods and buttons
        // start and stop animation on this same view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //== ICONO DEL EJERCICIO EN ROJO ===
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels dark red while keeping its shape; the height of
        // 100 is in pixels, set before the view is laid out.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        String strName = ejercicioName;
        String strDesc = ejercicioDesc;
        String strGif = ejercicioGif;
        String strVideo = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Info pauses the countdown and opens DetailActCls with name, description, GIF and video
        // under the keys titulo, desc, gif and video; after returning, the countdown stays paused
        // until Continue.
        info.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            this.isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", strName);
            intent.putExtra("desc", strDesc);
            intent.putExtra("gif", strGif);
            intent.putExtra("video", strVideo);
            startActivity(intent);
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer string, since parseInt throws
        // NumberFormatException otherwise.
        String strUnitDurat = M5_3Activity.timePause;
        // Obtener el valor de duración
        duration = Integer.parseInt(strUnitDurat);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de Texto a Voz (TTS)
        ttsManager = new TTSManager();
        // The speech engine is set up before any button or timer can queue text through initQueue.
        ttsManager.init(getContext());

        // Tiempo total en milisegundos
        long totalTimeMs = duration * 1000;

        //=== BOTON PAUSAR ===
        ImageView btnpausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag; the running timer sees it at its next tick and cancels,
        // leaving timeRemaining at the last value it wrote. Speech plays unless the voz preference
        // is false.
        btnpausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            this.isPaused = true; // Pausar el temporizador
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(toSpeak);
            }
        });

        //=== BOTON ATRAS ===
        ImageView left = view.findViewById(R.id.left);
        // Back sets both flags so the running timer cancels itself at its next tick rather than
        // counting on, announces the ejercicio03 name and loads M3 at once.
        left.setOnClickListener(view1 -> {
            this.isPaused = true; // Establecer el estado de pausa a true
            this.isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = ejercicio0Name;
                ttsManager.initQueue(toSpeak);
            }
            Fragment fragmentGame3 = new M3();
            loadFragment(fragmentGame3);
        });

        //=== BOTON SIGUIENTE ===
        ImageView right = view.findViewById(R.id.right);
        // Next stops the timer the same way, speaks the upcoming exercise's name and loads M4
        // without waiting for the rest to end.
        right.setOnClickListener(view12 -> {
            this.isPaused = true; // Establecer el estado de pausa a true
            this.isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = ejercicioName;
                ttsManager.initQueue(toSpeak);
            }
            Fragment fragmentGame4 = new M4();
            loadFragment(fragmentGame4);
        });

        //=== BOTON CONTINUAR ===
        ImageView btncontinuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer for timeRemaining ms; paused at 12400
        // ms, it resumes showing 12. Unlike the first timer, its onFinish plays no whistle and
        // speaks nothing before loading M4.
        btncontinuar.setOnClickListener(v -> {
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(toSpeak);
            }
            gifImageView.startAnimation();
            this.isPaused = false; // Reanudar el temporizador
            this.isCanceled = false;

            // Reanudar desde el tiempo restante
            long remainingTime = timeRemaining;

            // Crear un temporizador de cuenta regresiva
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Detener el temporizador si se pausa o se cancela
                    } else {
                        // Actualizar el texto del temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso y actualizar la barra de progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));  // Progreso en porcentaje en forma inversa
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }
                }

                @Override
                public void onFinish() {
                    Fragment timedExerciseFragment = new M4();
                    loadFragment(timedExerciseFragment);
                }
            }.start();
        });

        // Iniciar el temporizador
        new CountDownTimer(totalTimeMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si se pausa o se cancela
                } else {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso y actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));  // Progreso en porcentaje en forma inversa
                    // Percentage of time left: with duration 30, 15000 ms left gives 15000 / 300 =
                    // 50 and the full 30000 gives 100; the seconds text uses integer division, so
                    // 15999 ms shows 15.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            // On an unpaused finish it whistles unless pito is false, speaks the exercise name
            // unless voz is false, empties the bar and loads M4.
            @Override
            public void onFinish() {
                //=== EMITIR SONIDO ===
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                Fragment gameFragment = new M4();
                loadFragment(gameFragment);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown is not restarted
        // here.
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
        // Leaving the foreground pauses the countdown through the shared flag, so after returning
        // the user must press Continue.
        this.isPaused = true; // Pausar el temporizador
    }

    public void loadFragment (Fragment fragment){
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // commit schedules the replacement of content_main rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
