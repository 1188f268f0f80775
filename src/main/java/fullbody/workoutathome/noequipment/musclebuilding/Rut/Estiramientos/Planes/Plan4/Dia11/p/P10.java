/*
 * Runs the rest countdown shown before the exercise whose data sits in Dia11's ejercicio10,
 * desc10, gif10 and video10 fields, with its title, animated GIF and a timer whose length comes
 * from Dia11.timePause. onCreateView wires the buttons and starts a countdown that redraws the
 * seconds and progress bar every 100 ms. When it finishes it calls SoundPool.playWhistle and
 * speaks the exercise name when the "pito" and "voz" preferences allow, then replaces itself with
 * a new M10. Every tick reads the shared isPaused and isCanceled flags, so pause, info, back,
 * forward and onPause stop a countdown at its next tick. timeRemaining keeps the point that the
 * continue button resumes from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, forward and onPause. Each running countdown checks it on every
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons and cleared by continue. The tick check treats it
     * exactly like isPaused.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It also divides the progress calculation, so it must be above
     * zero.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused, and continue starts its countdown from
     * here. It stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Titulos de los fragments
        ejercicio0Name = Dia11.ejercicio09;
        // ejercicio0Name takes the previous entry, ejercicio09, and is spoken by the back button.
        // The other four fields describe the exercise that follows this rest.
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif = Dia11.gif10;
        ejercicioVideo = Dia11.video10;

        // Local copies for the info button's listener, which reads them only when clicked.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        TextView myEjercicioDay = (TextView) view.findViewById(R.id.titulo);
        myEjercicioDay.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif names into the view. Its animation is then started and
        // stopped by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Exercise Image
        ImageView myEjerImgV = (ImageView) view.findViewById(R.id.ejer10);
        myEjerImgV.setImageResource(R.drawable.ic_ejercicios);
        myEjerImgV.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params_img = myEjerImgV.getLayoutParams();
        // The height is written into the existing params object and is in pixels.
        params_img.height = 100;

        //Descripcion
        LinearLayout botoninfo = (LinearLayout) view.findViewById(R.id.info);
        botoninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details also pauses the countdown, so after returning the user must
                // press continue to resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //Texto de preparacion
        TextView textView_prepare = (TextView) view.findViewById(R.id.textPausa);
        textView_prepare.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string. For
        // example, "30" gives 30 seconds.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any listener or the countdown's onFinish can queue speech.
        ttsManager.init(getContext());

        // For a duration of 30 this is 30000 ms, the length of the first countdown.
        final long totalMillis = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //To pause the gif
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        //Atras button
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running countdown's next tick call cancel() instead of
                // updating views.
                isCanceled = true;

                //texto to speak
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                // Back leads to a new M9 after announcing the previous exercise name.
                loadFragment(new M9());
            }
        });

        //Adelante button
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //texto to speak
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // The countdown's onFinish uses this same destination, so forward ends the rest
                // early but plays no whistle.
                loadFragment(new M10());
            }
        });

        //To continue the gif
        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //texto to speak
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new countdown's ticks update the views.
                isPaused = false;
                isCanceled = false;

                // Resume the timer from where it left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration*10, so with duration 30 it is 300: 30000 ms
                            // gives 100 and 15000 ms gives 50, falling toward 0 with the time
                            // left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M10 with no whistle, speech or
                        // progress reset.
                        loadFragment(new M10());
                    }
                };
                timer.start();

            }
        });

        // The first countdown starts as soon as the view is built, not in onStart.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //texto to speak
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                //Progress bar reset
                progressBar.setProgress(0);
                // The M10 name was already queued for speech above, just before the switch.
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again. The countdown does not.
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
        // Leaving the foreground stops the countdown at its next tick, and only the continue
        // button clears this flag.
        isPaused = true;
    }

    //Pantalla exercise
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this works only while the fragment is attached.
        // The given fragment takes the place of whatever fills R.id.content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
