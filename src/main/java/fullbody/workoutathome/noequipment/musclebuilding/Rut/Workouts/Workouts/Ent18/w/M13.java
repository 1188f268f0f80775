/*
 * Runs one timed exercise screen for the thirteenth entry of Ent18Activity. It shows that
 * exercise's name and animated image, counts down a fixed number of seconds, and then hands over
 * to a P14 fragment. The initial timer, the continue timer, the buttons and the lifecycle
 * callbacks share the isPaused and isCanceled flags and the timeRemaining field. A running timer
 * cancels itself on the first tick that sees either flag set, and continue starts a new timer from
 * the saved remainder. Voice cues and the whistle each depend on a preference that defaults to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18.p.P14;

public class M13 extends Fragment {
    /**
     * Kept as a field because the click listeners and the lifecycle callbacks start and stop its
     * animation.
     */
    private GifImageView gifImageView;
    /**
     * Filled in onCreateView from the Ent18Activity fields ending in 13. ejercicio is also spoken
     * on left skip.
     */
    String ejercicio, desc, gif, video;
    /**
     * Countdown length in whole seconds, taken from Ent18Activity.timeSerie. It also scales the
     * progress percentage.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView. The handlers that speak run only after that method
     * returns, so they always find it assigned.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by the info link, the pause button, both skip buttons and onPause, and lowered only
     * by continue. The running timer cancels itself on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons, together with isPaused. Continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Name of the following exercise (Ent18Activity.ejercicio14). It is spoken on right skip and
     * when the countdown ends.
     */
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * creates. It is 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent18Activity.ejercicio13;
        desc = Ent18Activity.desc13;
        gif = Ent18Activity.gif13;
        video = Ent18Activity.video13;
        ejercicioNext = Ent18Activity.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image named by gif asynchronously. The animation is started and stopped
        // separately through GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the info listener pass the values read above to DetailActCls.
        final String title = ejercicio;
        final String descc = desc;
        final String gifs = gif;
        final String videos = video;

        // The R.id.ejer13 icon gets its drawable and a height of 100 pixels, set through its
        // existing layout params before the first layout.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int widthInPixels = 100; // Cambia esto al valor de píxeles que desees
        layoutParams.height = widthInPixels;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF a través de la librería GifImageView
                gifImageView.stopAnimation();
                // Pausing here halts the countdown on its next tick while the detail screen is
                // shown. Back on this screen, only continue resumes it.
                isPaused = true;


                // Inicia la actividad secundaria (DetailActCls)
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // DetailActCls gets the values under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descc);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });



        // Consulted for the voz and pito flags, each true when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie is read as seconds: "45" gives a 45000 ms first countdown. Non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Ent18Activity.timeSerie);

        ImageView go = view.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue restarts the animation, lowers both flags and starts a new timer of
                // timeRemaining milliseconds, with 100 ms as the interval argument.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la barra de progreso y el temporizador según el tiempo restante
                            long elapsedTime = millisUntilFinished;
                            // The display truncates to whole seconds, so 44999 ms shows 44.
                            textView.setText(String.valueOf(elapsedTime / 1000));

                            // Calcular el progreso proporcional al tiempo restante y actualizar la barra de progreso
                            int progress = (int) (elapsedTime / (duration * 10));
                            // Milliseconds left divided by duration*10 is the percentage still to
                            // go. With duration 45, 45000 ms gives 100 and 9000 ms gives 20.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante actual en timeRemaining
                            timeRemaining = elapsedTime;
                        } else {
                            // Cancelar el temporizador si está en pausa o cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Both timers end in the same hand-over to the next exercise.
                        onCountdownFinish();
                    }
                }.start();


                // The resume phrase is queued only when voz is on. The timer has already started
                // either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }
            }
        });


        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause leaves timeRemaining at its last tick value, so continue resumes from
                // roughly where the bar stopped.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseTxt);
                }
                isPaused = true;
            }
        });



        ImageView leftskip = view.findViewById(R.id.left);
        leftskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself on its next tick after
                // this fragment is swapped out.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    // The pausa text and the exercise name are joined with no separator, so any
                    // spacing must come from the resource.
                    ttsManager.initQueue(start+ejercicio);
                }

                // Left skip opens a new P13. Right skip and the countdown's end both open P14.
                loadFragment(new P13());
            }
        });

        ImageView rightskip = view.findViewById(R.id.right);
        rightskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(start+ejercicioNext);
                }

                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is mirrored by the 180 degree rotation, so it empties toward the other end as
        // progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, for duration*1000 ms. It shares
        // its tick logic, and the fields it writes, with the continue timer.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la barra de progreso y el temporizador según el tiempo restante
                    long elapsedTime = millisUntilFinished;
                    textView.setText(String.valueOf(elapsedTime / 1000));

                    // Calcular el progreso proporcional al tiempo restante y actualizar la barra de progreso
                    int progress = (int) (elapsedTime / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante actual en timeRemaining
                    timeRemaining = elapsedTime;
                } else {
                    // Cancelar el temporizador si está en pausa o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }





    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. The countdown waits for continue after onPause.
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
        // Raising isPaused when the screen loses focus stops the countdown on its next tick and
        // keeps timeRemaining.
        isPaused = true;
    }


    /**
     * Called by either timer's onFinish. It clears the bar, whistles if pito is on, announces the
     * next exercise if voz is on, and then swaps in P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String open = getResources().getString(R.string.pausa);
            ttsManager.initQueue(open+ejercicioNext);
        }


        loadFragment(new P14());

    }




    /**
     * Swaps the given fragment into R.id.content_main. commit defers the change rather than
     * applying it immediately. Without a back-stack entry, Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
