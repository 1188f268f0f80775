/*
 * Shows the get-ready pause before the exercise that M06Act stores in its 08 fields (name,
 * description, GIF and video), counts down M06Act.timePause seconds, and then swaps itself for M8.
 * The countdown and the buttons work through shared state: isPaused, isCanceled and timeRemaining.
 * Pause, info and onPause only set a flag, and the running timer cancels itself on its next tick.
 * Continuar starts a new timer from the last recorded remaining time. The left and right arrows
 * jump to M7 or M8, and the "voz" and "pito" preferences control the spoken and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments.M8;

public class P8 extends Fragment {

    /**
     * Rest length in whole seconds. It sets the total run time and is also the scale for turning
     * remaining milliseconds into the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every countdown checks this on each tick and cancels itself when it is set, so a pause takes
     * effect at the next 100 ms tick rather than instantly.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false; // Variable para rastrear si el temporizador se canceló

    private TTSManager ttsManager = null;

    /**
     * Last remaining-millisecond value recorded by a tick; continuar restarts from it. It stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the name of the exercise before this one, and it is spoken when going
     * back. The other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from M06Act's static fields when the view is built, so M06Act must fill
        // them before this fragment appears.
        ejercicio0Name = M06Act.ejercicio07;
        ejercicioName = M06Act.ejercicio08;
        ejercicioDesc = M06Act.desc08;
        ejercicioGif = M06Act.gif08;
        ejercicioVideo = M06Act.video08;

        TextView Name = view.findViewById(R.id.titulo);
        Name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Marks exercise 8 in the row of indicators. SRC_IN keeps the icon's shape but paints it
        // entirely in color_rojo_dark.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Altura fija en pixeles para el indicador del ejercicio actual
        int newHeightInPixels = 100;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The existing params object is edited while the view is not yet attached, so the first
        // layout pass picks up the 100-pixel height.
        layoutParams.height = newHeightInPixels;

        // Final copies so the anonymous click listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown the same way the pause button does, but
                // without a voice cue, and passes the exercise under the keys titulo, desc, gif
                // and video.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView Pausa = view.findViewById(R.id.textPausa);
        Pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string: "15" gives 15, and non-numeric text makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(M06Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds gives 15000 ms.
        long durationMillisToRun = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick and
                // leaves timeRemaining at the value of the last tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // círculo izquierdo , avanza al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Detener el temporizador para este ejercicio
                // Set before loadFragment so the old countdown cancels on its next tick instead of
                // reaching onFinish and loading M8 over the fragment the user chose.
                isCanceled = true; // Marcar que el temporizador fue cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0NameTTS = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0NameTTS);

                }
                // The previous exercise's fragment M7 comes from the w package, while the next
                // one, M8, comes from fragments.
                loadFragment(new M7());
            }
        });

        // circulo derecho, se avanza el siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Detener el temporizador para este ejercicio
                isCanceled = true; // Marcar que el temporizador fue cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNameTTS2 = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTTS2);
                }

                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Resuming clears both flags, so a countdown stopped by pause, info or onPause can
                // continue from where it stopped.
                gifImageView.startAnimation();
                // Reanudar el temporizador con el tiempo restante
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) { // Verificar si el temporizador fue pausado
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scaled against the full duration, not the time left, so a resumed bar
                        // continues from where it stopped: with 15 s, 15000/150 = 100 at the start
                        // and 7500/150 = 50 halfway.
                        int progress = (int)(millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // The resumed timer goes straight to M8 without the whistle, the voice cue
                        // or the progress reset that the first timer's onFinish performs.
                        M8 fragment = new M8();
                        loadFragment(fragment);
                    }
                };

                newTimer.start();
            }
        });

        // The initial countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durationMillisToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) { // Verificar si el temporizador fue pausado
                    cancel();
                    return;
                }
                // Integer division truncates, so 14999 ms shows "14".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Whistle and voice each follow their own preference and default to on when never
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {

                    String ejercicioNameTTS2 = ejercicioName;
                    ttsManager.initQueue(ejercicioNameTTS2);
                }
                // Forces the bar to empty instead of leaving it at the value from the last tick.
                progressBar.setProgress(0);

                M8 fragment = new M8();
                loadFragment(fragment);

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continuar
        // is tapped.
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
        // Detener la animacion y el temporizador al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the app or opening DetailActCls goes through here, which halts the countdown on
        // its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever content_main holds with the given fragment. getActivity() must be
     * non-null, so this only works while the fragment is attached, and commit() schedules the swap
     * rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
