/*
 * Runs the rest countdown shown before an exercise of the Ent18 routine, taking the exercise's
 * name, description, GIF and video from static fields of Ent18Activity and the rest length in
 * seconds from Ent18Activity.timePause. A countdown started in onCreateView updates the timer
 * text, the progress bar and timeRemaining on every tick. When it runs out, it may whistle and
 * speak the exercise name, then replaces the screen with M15. The isPaused and isCanceled flags
 * are shared by both countdowns, every click handler and onPause, and any tick that sees either
 * flag cancels its own timer. Continue starts a new countdown from timeRemaining, and the arrows
 * swap in M14 or M15 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.Ent18Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds. It also divides the tick value when the progress percentage is
     * computed.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue. Each tick reads it
     * to stop its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue. Either flag makes a running countdown
     * cancel itself at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. Continue resumes from this value, so
     * pressing it before any tick has run starts a countdown of 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Name from the suffix 14 field. It is spoken only when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //INFO***
        ejercicio0Name = Ent18Activity.ejercicio14;
        // Fields with suffix 15 describe the exercise this rest leads into. They fill the title,
        // GIF and detail screen.
        ejercicioName = Ent18Activity.ejercicio15;
        ejercicioDesc = Ent18Activity.desc15;
        ejercicioGif = Ent18Activity.gif15;
        ejercicioVideo = Ent18Activity.video15;

        TextView description = view.findViewById(R.id.titulo);
        description.setText(ejercicioName);

        //GIF***
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //MARCAR EJERCICIO ACTUAL

        ImageView imageView = view.findViewById(R.id.ejer15);
        // Marks the ejer15 indicator in the shared layout. SRC_IN keeps only the icon's shape and
        // paints it red. The height is written into the existing params before the first layout
        // and is in pixels.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int newHeight = 100;
        layoutParams.height = newHeight;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoo = view.findViewById(R.id.info);
        infoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the countdown at its next tick. Coming back does
                // not resume it, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Configuración inicial

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a positive whole number. A non-numeric string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Ent18Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30000 ms for the first countdown.
        long durationMillis = duration * 1000;

        // Pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The running timer cancels itself at its next tick,
                // so timeRemaining keeps the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice announcements are on unless the "voz" preference has been set to false.
                boolean cVoz = sharedPref.getBoolean("voz", true);
                if (cVoz) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Anterior

        ImageView prevButton = view.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown at its next tick after the new fragment
                // is swapped in.
                isPaused = true;
                isCanceled = true;
                boolean cVoz = sharedPref.getBoolean("voz", true);
                if (cVoz) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                final M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        //Siguiente

        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean cVoz = sharedPref.getBoolean("voz", true);
                if (cVoz) {
                    // Skipping ahead announces the current exercise, because the next screen
                    // starts it with no rest.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                final M15 fragment = new M15();
                loadFragment(fragment);
            }
        });

        // Continuar
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cVoz = sharedPref.getBoolean("voz", true);
                if (cVoz) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded time. For example, pausing at 12400 ms restarts a
                // 12400 ms countdown while duration still scales the bar, so it continues from the
                // same point.
                long timeToUse = timeRemaining;
                new CountDownTimer(timeToUse, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Keeps timeRemaining current so that a second pause and continue also
                            // resumes correctly.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir a escala de 0 a 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown, this finish loads M15 with no whistle, no
                    // announcement and no reset of the bar.
                    public void onFinish() {
                        final M15 fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Temporizador
        new CountDownTimer(durationMillis, 100) {
            // Starts as soon as the view is created, with 100 as the tick interval passed to the
            // helper.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50,
                    // and under 300 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Convertir a escala de 0 a 100
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" has been set to false, and it comes before the
                // spoken name.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean cVoz = sharedPref.getBoolean("voz", true);
                if (cVoz) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // The last tick can leave the bar above 0, so it is emptied explicitly.
                progressBar.setProgress(0);
                final M15 fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF. A countdown halted by onPause stays halted until continue.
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
        // Leaving the screen halts the countdown at its next tick, and nothing restarts it
        // automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever sits in content_main of the host activity. getActivity() is used here, so
        // the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
