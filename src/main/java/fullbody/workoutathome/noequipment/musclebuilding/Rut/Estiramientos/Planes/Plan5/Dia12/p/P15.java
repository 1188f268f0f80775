/*
 * Shows a countdown rest screen ahead of the exercise held in Dia12.ejercicio15, with its title,
 * looping animation and controls to pause, resume, open details or jump to a neighbouring exercise
 * screen. The listeners and timers coordinate through the isPaused, isCanceled and timeRemaining
 * fields. Any pause or jump sets a flag, the live timer cancels itself at its next tick, and
 * resume starts a new timer from the remaining milliseconds. The fragment is replaced by M15 when
 * a countdown ends or the right button is pressed, and by M14 when the left button is pressed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M15;

public class P15 extends Fragment {


    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia12.timePause, also used to turn remaining milliseconds into a
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Only the continue button resets this; pause, info, navigation and onPause set it, and a
     * ticking timer that finds it true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons ahead of the fragment swap, so a still-running timer
     * stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; a resumed timer starts from here.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name, announced when the left button returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Takes the previous exercise's name and this exercise's name, description, animation
        // source and video from Dia12's static fields.
        ejercicio0Name = Dia12.ejercicio14;
        ejercicioName = Dia12.ejercicio15;
        ejercicioDesc = Dia12.desc15;
        ejercicioGif = Dia12.gif15;
        ejercicioVideo = Dia12.video15;

        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView =(GifImageView) root.findViewById(R.id.gifImageView);

        // The animation at ejercicioGif is loaded by Glide, with the request bound to this
        // fragment's lifecycle.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The icon with id ejer15 becomes the dark red exercise drawable and is given a height of
        // 100 pixels.
        ImageView ejerc = (ImageView)root.findViewById(R.id.ejer15);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parameters = ejerc.getLayoutParams();
        // Written only into the layout params, so the height is used at the view's first layout.
        parameters.height = 100;

        // Captured by the info listener below as the detail screen's extras.
        final String  titulo  =ejercicioName;
        final String  desc  =ejercicioDesc;
        final String  gif  =ejercicioGif;
        final String  video  =ejercicioVideo;

        LinearLayout infoButton = (LinearLayout) root.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets isPaused before opening the detail screen, so the
                // countdown cancels itself until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain decimal integer makes Integer.parseInt throw
        // NumberFormatException here, and view creation fails.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: timePause "45" gives 45000 ms.
        long durationInMilliseconds = duration * 1000;

        ImageView pausa =(ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone pauses: the timer notices it at the next 100 ms tick and cancels,
                // so timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();

                // Detener el temporizador
                isPaused = true;
                // Speech happens unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }

            }
        });



        ImageView left =(ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Setting both flags first keeps the countdown from later also swapping in M15
                // after the move to M14.
                isCanceled = true; // Establecer isCanceled en true

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicio0Name;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M14());

            }
        });


        ImageView right =(ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Ends the break early: says this exercise's name and goes to M15.
                isCanceled = true; // Establecer isCanceled en true

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M15());

            }
        });



        ImageView continuar =(ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks sn_weiter, restarts the animation, resets both flags, then runs a new
                // timer over timeRemaining ms; the cancelled timer stays cancelled.
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Establecer isCanceled en false

                long remainingTime = timeRemaining; // Tiempo restante para el temporizador
                // Same per-tick updates as the first timer, but onFinish here only opens M15, with
                // no whistle or spoken name.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest remaining in percent, since millis / (duration *
                            // 10) = millis * 100 / (duration * 1000); with duration 30 and 12000
                            // ms left, 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar la cantidad de tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer once the screen is paused or abandoned, so no more
                            // views are updated.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());

                    }
                }.start();
            }
        });

        // Iniciar el temporizador sin reproducir el tono de cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            // Full-length first countdown at 100 ms ticks; displayed seconds are truncated, so
            // 4999 ms shows 4.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar la cantidad de tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // End of an uninterrupted rest: whistle when "pito" allows, say the exercise name when
            // "voz" allows, clear the bar, then open M15.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        };
        // Starts during onCreateView, so timing begins as soon as the view is built.
        countDownTimer.start();
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // When onPause has already set isPaused, returning restarts just the animation; the
        // countdown resumes only through the continue button.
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
        // Any departure, including to the detail activity, makes the countdown cancel at its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity's support fragment manager,
     * with no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // loading fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is scheduled by commit() rather than run immediately.
        transaction.commit();
    }


}
