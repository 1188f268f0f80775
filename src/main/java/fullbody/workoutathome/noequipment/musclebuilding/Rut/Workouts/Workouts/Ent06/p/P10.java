/*
 * Runs a countdown rest between two exercises of the Ent06 routine and then swaps M10 into
 * content_main. Exercise data comes from static fields on Ent06Activity, and the rest length comes
 * from its timePause string. A timer updates the number and the progress bar and saves the
 * remaining time in timeRemaining. Pause, info, back, skip and onPause stop it by setting isPaused
 * or isCanceled, which the next tick sees before it cancels the timer. The continue button starts
 * a fresh timer from timeRemaining, and the whistle and spoken cues follow the pito and voz
 * default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M9;

/**
 * Rest screen shown before exercise 10 of this routine. It counts down the configured pause, lets
 * the user pause, resume, step back to M9 or skip ahead, and then replaces itself with M10.
 */
public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed once in onCreateView. Both the timer length and the progress
     * scale depend on it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Name of the exercise before this rest, spoken when going back.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Checked on each tick. Setting either flag makes the running timer cancel itself on its next
     * tick instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last live tick. continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent06Activity.ejercicio09;
        ejercicioName = Ent06Activity.ejercicio10;

        ejercicioDesc = Ent06Activity.desc10;
        ejercicioGif = Ent06Activity.gif10;
        ejercicioVideo = Ent06Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Loads the gif10 string into the view through Glide, tied to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Imagen del ejercicio
        ImageView ejer11 = view.findViewById(R.id.ejer10);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so its on-screen size varies with screen
        // density.
        ejer11.getLayoutParams().height = 100;


        // These are copied into effectively final locals so the click listener below can capture
        // them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // open
        LinearLayout ejerciciosBD = view.findViewById(R.id.info);
        ejerciciosBD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the rest so the countdown does not finish behind the
                // detail screen. The user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException
        // here. For example, "20" gives 20 seconds.
        duration = Integer.parseInt(Ent06Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 20 seconds becomes 20000.
        long millisInFuture = duration * 1000;

        // Botones Menu
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly. Its next tick sees isPaused and
                // cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });

        ImageView previo = view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel on its next tick, before it can move
                // on to M10 after M9 is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Vuelve al ejercicio anterior
                loadFragment(new M9());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // As with the back button, the timer must be stopped before navigating, or its
                // onFinish would load M10 again.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Entra al sgte ejercicio
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                long millisInFutureStart = timeRemaining;
                // Starts from timeRemaining instead of the full duration, with the same 100 ms
                // interval argument. Its onFinish goes straight to M10, with no whistle or spoken
                // name.
                new CountDownTimer(millisInFutureStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags are read on every tick, so a pause takes effect within one
                        // interval.
                        if (!isPaused && !isCanceled) {
                            // Actualizar timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining milliseconds divided by duration*10 gives the percentage
                            // left. With 20 seconds, 20000/200 = 100 at the start and 10000/200 =
                            // 50 halfway.
                            progressBar.setProgress(progress);
                            // Saved only on live ticks, so a later resume continues from the last
                            // value shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar timer
                            cancel();
                        }
                    }

                    // El timer finalizó
                    @Override
                    public void onFinish() {
                        // Entra al sgte ejercicio
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Uses the same percentage formula as the resumed timer above.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here stops further ticks. Resuming is done by a new timer, not by
                    // restarting this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken exercise name only play when this first timer
                    // finishes, each gated by its own preference, which defaults to true.
                    SoundPool.playWhistle(getContext());
                }
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Actualizar progreso
                progressBar.setProgress(0);

                // Entra al sgte ejercicio
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible, but the countdown does not
        // restart. It stays paused until continuar is tapped.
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
        // Leaving the foreground sets isPaused, so the timer cancels on its next tick and the rest
        // does not run out in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Without addToBackStack the replaced screen is gone from the stack, so back does not
        // return to it.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
