/*
 * Runs the rest countdown shown before exercise 15 of the M1_3Activity routine, then replaces
 * itself with M15 in the content_main container. The exercise's name, description, gif and video
 * and the rest length all come from static fields of M1_3Activity. Pause, info, navigation and
 * lifecycle code only set the isPaused and isCanceled flags; each 100 ms timer tick checks them
 * and cancels its own timer. Tapping continuar starts a new timer from timeRemaining. Spoken
 * prompts and the closing whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicioName and its media describe exercise 15, which follows this rest; ejercicio0Name
     * holds exercise 14, spoken when the user steps back to it.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Shared between click handlers, lifecycle methods and timer ticks; a tick that finds either
     * flag set cancels its timer rather than updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, the starting point for continuar; it is 0 until
     * the first such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds of rest; it also serves as the divisor base for the progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14 precedes this rest and exercise 15 follows it.
        ejercicio0Name = M1_3Activity.ejercicio14;
        ejercicioName  = M1_3Activity.ejercicio15;
        ejercicioDesc = M1_3Activity.desc15;
        ejercicioGif = M1_3Activity.gif15;
        ejercicioVideo = M1_3Activity.video15;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambia el tamaño usando LayoutParams
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set in pixels, so the icon looks larger on low-density screens than on
        // high-density ones.
        layoutParams.height = 100;

        // Copied into final locals so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout layh = root.findViewById(R.id.info);
        layh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown, and returning restarts only the gif, so
                // the user resumes with continuar.
                isPaused = true; //stop timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textView1 = root.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause holds anything but an
        // integer.
        duration = Integer.parseInt(M1_3Activity.timePause); // Duración total del temporizador en segundos
        progressBar = root.findViewById(R.id.progressBar);
        // Rotation makes the bar, which shrinks as time runs out, drain from the other end.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "45" gives 45000 ms.
        final long millisInFuture = duration * 1000; // Convertir segundos a milisegundos

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick, and the remaining time saved by the last tick
                // is kept for continuar.
                isPaused = true; //stop timer
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flags stops the running timer so its onFinish cannot later load M15
                // over M14.
                isPaused = true; //stop timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                M14 nextFragment = new M14();
                loadFragment(nextFragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the rest early for exercise 15; the timer is stopped first so it does not
                // load M15 a second time when it ends.
                isPaused = true; //stop timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                M15 nextFragment = new M15();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false; //reinicia timer
                isCanceled = false;
                // A fresh timer is needed because the previous one cancelled itself; it writes the
                // same fields, so pausing it again saves the new remaining time.
                long timeTemp = timeRemaining;
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeTemp, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms left gives 100 and
                            // 9000 ms gives 20; the value never exceeds 100 because the time left
                            // never exceeds duration * 1000.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining  = millisUntilFinished;
                        } else {
                            // En pausa o cancelado: detén el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends straight in M15, skipping the whistle, spoken name and progress
                        // reset done when the first timer finishes.
                        M15 nextFragment = new M15();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Starts when the view is created, counting the full rest in 100 ms ticks.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining  = millisUntilFinished;
                } else {
                    // En pausa o cancelado: detén el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" both count as on when never saved.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0); // Establecer el progreso en 0 al finalizar
                M15 nextFragment = new M15();
                loadFragment(nextFragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again; onStop halts it.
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
        // The countdown pauses whenever the fragment leaves the foreground and stays paused, since
        // nothing here resets the flag.
        isPaused = true; //stop timer
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must not be null, so the fragment must still be attached; with no back
        // stack entry, Back does not bring this screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
