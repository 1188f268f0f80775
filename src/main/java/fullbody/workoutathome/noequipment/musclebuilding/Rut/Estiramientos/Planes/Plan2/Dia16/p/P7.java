package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Countdown length in seconds, from Dia16.timePause; the progress formula divides by it for
     * every tick, on both the first and the resumed timer.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Filled from Dia16 in onCreateView. ejercicio0Name is the previous exercise's name
     * (ejercicio06), and only the left arrow uses it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Variables para controlar el estado del temporizador
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons. Any live timer reads it on its next tick, and continue is the
     * one place that sets it back to false.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick. Continue resumes from this value, and
     * it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read on each view creation, and a new full-length timer starts below, so a
        // rebuilt view counts from the start again.
        ejercicio0Name = Dia16.ejercicio06;
        ejercicioName = Dia16.ejercicio07;
        ejercicioDesc = Dia16.desc07;
        ejercicioGif = Dia16.gif07;
        ejercicioVideo = Dia16.video07;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the asset asynchronously into the view, and onStart starts the gif
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconoEjer = view.findViewById(R.id.ejer7);
        /////////////////////////////////////////////////////ICON EJERCICIOS///////////////////////////////////////
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but fills it with color_rojo_dark.
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int newWidth = 100;
        // The 100 is applied to the height in pixels, not the width. The layout's own width stays.
        iconoEjer.getLayoutParams().height = newWidth;
        /////////////////////////////////////////////////////////////////////////////////////////////////////////
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Passes title, description, gif and video to DetailActCls as extras. After
                // returning, the count stays paused until continue is tapped.
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titulo);
                detailAct.putExtra("desc", desc);
                detailAct.putExtra("gif", gif);
                detailAct.putExtra("video", video);
                startActivity(detailAct);
            }
        });

        TextView text7 = view.findViewById(R.id.textPausa);
        text7.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia16.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is an integer string, for
        // example "20", which gives 20000 ms below.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar's fill start on the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir duración a milisegundos
        long durationInMillis = duration * 1000;

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick because of this flag, and timeRemaining keeps
                // the value from the last tick that ran.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String getIdioma = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getIdioma);
                }
            }
        });

        // Configurar botones de navegación
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Detener el temporizador para evitar múltiples navegaciones

                if (sharedPref.getBoolean("voz", true)) {
                    String getIdioma = ejercicio0Name;
                    ttsManager.initQueue(getIdioma);
                }
                // Opens M6 and queues the previous exercise's name for speech when voice is on.
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Detener el temporizador para evitar múltiples navegaciones

                if (sharedPref.getBoolean("voz", true)) {
                    String getIdioma = ejercicioName;
                    ttsManager.initQueue(getIdioma);
                }
                // Jumps straight to M7, the same screen the finished countdown loads.
                loadFragment(new M7());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String getIdioma = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getIdioma);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;

                // Restaurar el temporizador
                long durationInMillis = timeRemaining;
                // The resumed timer starts from timeRemaining. At the end it only loads M7, with
                // no whistle, speech or bar reset, unlike the first timer.
                CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This divides by the full duration, not the resumed length, so the
                            // bar carries on from where it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                timer.start();
            }
        });

        // Iniciar temporizador
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7999 ms left shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full countdown. With duration 20 the divisor is 200, so
                    // the first tick at 20000 ms gives 100 and 10000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is local and nothing else keeps a reference to it, so this
                    // self-cancel is the only way pause or navigation stops it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end the whistle plays if "pito" is on, and then the exercise name is
                // queued if "voz" is on (both default true).
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String getIdioma = ejercicioName;
                    ttsManager.initQueue(getIdioma);
                }
                // Empties the bar before M7 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here, and a countdown paused by onPause stays paused.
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
        // Moving away from the screen pauses the count as the pause button does, and only continue
        // restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main with no back-stack entry. getActivity() returns
        // null when the fragment is detached, so it must be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
