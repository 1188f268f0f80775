/*
 * Runs the rest countdown shown between the first and second exercise of the M7_5Activity routine,
 * using the second exercise's name, description, gif and video read from that activity's static
 * fields. One timer of timePause seconds updates a countdown label and a progress bar. When it
 * ends, it whistles, speaks the next exercise's name and replaces this fragment with M2. The pause
 * button, the info panel, the side buttons and onPause set isPaused, which makes the running timer
 * cancel itself on its next tick while timeRemaining keeps the last value it saw. The continue
 * button clears the flags and starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M2;

public class P2 extends Fragment {
    /**
     * Rest length in seconds. It sets the length of the first timer and is also the divisor that
     * turns remaining milliseconds into progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * These flags are shared by the click handlers and every timer. In this class they are the
     * only way a countdown stops early, because a timer cancels itself at any tick where either
     * flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only ticks that are not cancelled write it, so after a pause it holds the value from the
     * last tick that ran.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the first exercise, spoken when the left button goes back to M1.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once when the view is created, so later changes to the activity's
        // static fields do not reach this screen.
        ejercicio0Name = M7_5Activity.ejercicio01;
        ejercicioName = M7_5Activity.ejercicio02;
        ejercicioDesc = M7_5Activity.desc02;
        ejercicioGif = M7_5Activity.gif02;
        ejercicioVideo = M7_5Activity.video02;

        // Final copies so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Use Glide library to load the gif into the ImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorRes = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorRes);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = imageView.getLayoutParams();
        // The height is written straight into the existing layout params, in pixels.
        params1.height = 100;


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the details screen stops the gif and pauses the countdown first. On return, the
        // timer stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the "voz" and "pito" switches, and both count as on when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //convierto el tiempo de descanso de texto a int
        duration = Integer.parseInt(M7_5Activity.timePause);

        // Rotar 180 grados el ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress value falls during the rest, and the rotation mirrors the bar so it drains
        // from the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // One TTS instance is created per view and shared by the click handlers and the first
        // timer's finish to queue spoken text.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timePause "30" gives duration 30 and 30000 ms. A non-numeric timePause
        // makes Integer.parseInt throw NumberFormatException before any timer starts.
        long millisInFuture = (duration * 1000);
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el contador
                gifImageView.stopAnimation();
                // This only sets the flag. The timer notices at its next tick and cancels itself,
                // leaving timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        // Botón Izquierdo
        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        // Going back sets both flags so the current timer stops at its next tick instead of
        // finishing and loading M2 over M1.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced because that is the screen being
                    // opened.
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M1());

            }
        });


        // Botón Derecho
        ImageView imageViewRight = rootView.findViewById(R.id.right);
        // This skips the rest. It stops the countdown the same way and goes straight to M2,
        // announcing the upcoming exercise.
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M2());
            }
        });


        ImageView imageView1 = rootView.findViewById(R.id.continuar);
        // Resuming starts a new timer rather than restarting the old one, because the old one has
        // already cancelled itself.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                // Vuelve a activar la animación del gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, if the countdown was paused with 12400 ms left, the new timer runs
                // for 12400 ms.
                long resumedMillis = timeRemaining; // Usamos el tiempo restante en lugar de millisInFuture
                new CountDownTimer(resumedMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si el temporizador está en pausa o cancelado, detén el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // The label shows whole seconds, truncated, so 12999 ms shows 12.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualiza el progreso en el ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // The progress value is worked out as follows. With duration 30, 30000 ms
                        // gives 30000 / 300 = 100 and 15000 ms gives 50, so the value runs from
                        // 100 toward 0 across the rest.
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer only switches to M2 when it ends, without the whistle
                        // or spoken name the first timer plays.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and runs the full rest length, with
        // ticks requested every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Si el temporizador está en pausa o cancelado, detén el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualiza el progreso en el ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // "pito" controls the end whistle and "voz" controls the spoken name of the next
                // exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animation follows the fragment's visibility: it starts in onStart and stops in
        // onStop and onPause.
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
        // Leaving the foreground also pauses the countdown. Coming back restarts only the gif, so
        // the user must press continue to resume the timer.
        isPaused = true;
    }

    /**
     * This replaces whatever is in content_main with the given fragment. getActivity() must not be
     * null, so it has to run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
