/*
 * Runs the rest countdown before the third exercise of day 15, using the same layout and flow as
 * the other rest screens of this plan. Exercise 03 data and the shared rest length come from
 * static fields of Dia15 and fill a title, a GIF and a timer with a progress bar. When time runs
 * out it can whistle and speak the name, then it shows M3. Handlers stop timers only through the
 * shared isPaused and isCanceled flags, and continuar resumes from timeRemaining with a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M3;

public class P3 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Holds exercise 02's name, announced when the user steps back from this rest.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private int duration;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked by each timer on every tick; if it or isCanceled is true, the timer cancels itself
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user left for another exercise; it is cleared again only by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick, used as the start value when the
     * countdown is resumed.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                viewGroup, false);

        // The rest sits between exercises 02 and 03, and the screen describes 03, the one coming
        // next.
        ejercicio0Name = Dia15.ejercicio02;
        ejercicioName = Dia15.ejercicio03;
        ejercicioDesc = Dia15.desc03;
        ejercicioGif = Dia15.gif03;
        ejercicioVideo = Dia15.video03;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif, and the lifecycle methods and handlers then
        // start or stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third slot of the exercise row with the exercise icon in dark red.
        ImageView image = rootView.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The value is in pixels and is written straight into the view's current params object.
        layoutParams.height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        // Crear la referencia desde la variable
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Opening the details halts the GIF and sets isPaused, so the countdown stays stopped
        // until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true;
                // Create an Intent to start the new activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls has to read the values under these four extra keys.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The same rest length as the other rest screens of this day, in seconds; a non-numeric
        // string makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia15.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);


        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms; the multiplication happens in int before
        // widening.
        long durationCt = duration * 1000;


        ImageView imagePausa = rootView.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not stopped directly here; it notices isPaused on its next tick and
                // cancels, with timeRemaining holding the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean isSnEnabled = sharedPref.getBoolean("voz", true);
                if (isSnEnabled) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView imageLeft = rootView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before navigating keeps the old timer from finishing later
                // and replacing the new fragment.
                isPaused = true;
                isCanceled = true;

                boolean isSnEnabled = sharedPref.getBoolean("voz", true);
                if (isSnEnabled) {
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }
                // Steps back to M2 after announcing exercise 02 by name.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView imageRight = rootView.findViewById(R.id.right);

        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean isSnEnabled = sharedPref.getBoolean("voz", true);
                if (isSnEnabled) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);

                }
                // Skips the rest of the pause and opens M3, speaking the name just as the timer's
                // own finish does.
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });


        ImageView imageContinuar = rootView.findViewById(R.id.continuar);

        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isSnEnabled = sharedPref.getBoolean("voz", true);
                if (isSnEnabled) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
                gifImageView.startAnimation();
                // Clearing the flags first matters, since a new timer that saw either flag set
                // would cancel on its first tick.
                isPaused = false;
                isCanceled = false;
                // Cuando se hace clic en el botón, reanudar el temporizador usando el valor guardado
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing again while resumed stops this timer by the same flag check.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 scales to 0 to 100: with duration 20, 5000
                            // ms left gives 5000/200 = 25, and the full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration* 10)); //numeros milis seg duracion del timer
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante cada vez que cambie
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed path opens M3 directly and plays no whistle or voice prompt.
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });



        // The first countdown starts right away, with 100 as the tick interval, and runs the full
        // rest unless a flag stops it.
        new CountDownTimer(durationCt, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration* 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name, and both default to true
                // when unset.
                boolean isPitoEnabled = sharedPref.getBoolean("pito", true);
                if (isPitoEnabled) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isSnEnabled = sharedPref.getBoolean("voz", true);
                if (isSnEnabled) {
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);

                }

                // Clears the bar on finish, since the ticks do not reach it at this point.
                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation; a countdown paused by onPause resumes only through
        // continuar.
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
        // Setting isPaused halts the countdown whenever the fragment leaves the foreground, such
        // as while the details screen is open.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main; getActivity() is null once the fragment is
        // detached, and the call would then throw.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
