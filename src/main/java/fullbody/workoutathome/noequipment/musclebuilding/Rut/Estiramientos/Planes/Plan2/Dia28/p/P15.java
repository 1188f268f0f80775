/*
 * Shows a rest screen before the exercise held in Dia28's ejercicio15 fields. It displays that
 * exercise's title and animated image, then counts down Dia28.timePause seconds on a text timer
 * and a progress bar before replacing itself with M15. The countdown, the pause, continue,
 * previous and next buttons, and the lifecycle callbacks all work through three shared fields.
 * isPaused and isCanceled make any running timer cancel itself at its next tick, and timeRemaining
 * holds the milliseconds left at the last tick so continue can restart from there. Spoken cues and
 * the whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M15;

public class P15 extends Fragment {
    String ejercicioName, ejercicio0Name;
    private int duration;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Shared stop flags that every timer checks on each tick. Pause, the info panel and onPause
     * set only isPaused, while previous and next set both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of whichever timer ran most recently. It stays 0 if
     * continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the user steps back to M14.
        ejercicio0Name = Dia28.ejercicio14;
        ejercicioName = Dia28.ejercicio15;
        ejercicioDesc = Dia28.desc15;
        ejercicioGif = Dia28.gif15;
        ejercicioVideo = Dia28.video15;

        // Copies read by the info click listener and sent to the detail screen as intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        // Obtener la referencia del GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image from Dia28.gif15 into the GifImageView. Its animation is then
        // started and stopped by the lifecycle callbacks and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in the dark red color.
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100; // Fixed height in pixels
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown, so the user comes back to a
                // stopped timer and must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasa los datos como extras en el intento
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Inicia la actividad
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timePause must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException while the view is being built.
        duration = Integer.parseInt(Dia28.timePause); // duration in seconds

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it drain toward the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int, then widened to long.
        long durationInMillis = duration * 1000; // convert duration to milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                        String string = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(string);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown cancels at its next tick instead of running
                // on behind M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Navigate to the previous exercise
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Navigate to the next fragment
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                        String string = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeToUse = timeRemaining; // timeRemaining is the remaining time when the timer was paused
                new CountDownTimer(timeToUse, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is still measured against the full duration, so the bar picks
                        // up where it stopped. For example, 4200 ms left of 10 s gives 42.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    // Unlike the first timer, finishing here plays no whistle, speaks nothing and
                    // does not zero the bar before moving to M15.
                    public void onFinish() {
                        // Navigate to the next fragment
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        // Start the countdown timer
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Each tick checks the shared flags first, so pause, previous and next take effect
                // at the next tick.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // This is the percent of the full duration still left, floored. With timePause
                // "10" and 7500 ms remaining, 7500 / (10 * 10) = 75, while the label shows 7500 /
                // 1000 = 7.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            // Reached when the first countdown runs out without interruption. It whistles,
            // announces the exercise, empties the bar and moves on to M15.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();




        return view;
    }

    /**
     * The animation follows visibility: it starts here and stops in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen also pauses the countdown. onStart restarts only the animation, so the
     * timer stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps this fragment for the given one in the activity's content_main container. It needs the
     * fragment to still be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento en el contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
