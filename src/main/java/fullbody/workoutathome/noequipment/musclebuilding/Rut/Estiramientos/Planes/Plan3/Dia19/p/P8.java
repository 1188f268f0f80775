/*
 * Shows the rest countdown that leads into the exercise held in Dia19's 08 fields, displaying its
 * name and GIF while Dia19.timePause seconds count down on a text view and a progress bar. When
 * the countdown ends it replaces itself with M8. The pause, info, previous, next and continue
 * controls reach the running timer only through the shared isPaused, isCanceled and timeRemaining
 * fields, which every tick reads. A timer that finds either flag set cancels itself, and continue
 * starts a new timer from the saved timeRemaining. Spoken cues go through TTSManager whenever the
 * voz preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise.Exercise07Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this rest, spoken when the left control goes back to
     * Exercise07Fragment.
     */
    String ejercicio0Name;
    /**
     * Name of the upcoming exercise, shown as the title and spoken when moving on to M8.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Set by pause, info, left, right and onPause; a running timer cancels itself on its next tick
     * when this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before they navigate, so a timer still running stops on its next
     * tick instead of carrying on.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia19.timePause; it also scales the progress
     * value.
     */
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, so a
     * pause keeps the remaining time.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This rest sits between exercise 07 and 08, so the left and right targets below must
        // match these indexes.
        ejercicio0Name = Dia19.ejercicio07;
        ejercicioName = Dia19.ejercicio08;
        ejercicioDesc = Dia19.desc08;
        ejercicioGif = Dia19.gif08;
        ejercicioVideo = Dia19.video08;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF source held in Dia19.gif08; its animation is then started and
        // stopped by the lifecycle methods and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer8 indicator is tinted dark red with SRC_IN, which keeps the icon's shape but
        // replaces its colours, and its layout height is set to 100 pixels.
        ImageView exsumen = rootView.findViewById(R.id.ejer8);
        exsumen.setImageResource(R.drawable.ic_ejercicios);
        int porColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        exsumen.setColorFilter(porColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parms = exsumen.getLayoutParams();
        parms.height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen freezes the GIF and, through isPaused, stops the
                // countdown on its next tick; continue resumes it later.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite side as its value falls
        // toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of 20 gives 20000 milliseconds.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it sees isPaused on its next tick and cancels
                // itself, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView imageView = rootView.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before navigating so the countdown stops rather than later
                // loading M8 over the previous exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new Exercise07Fragment());
            }
        });

        ImageView imageView2 = rootView.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    // Skipping goes straight to M8 and announces the upcoming exercise by name.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags before starting lets the new timer's ticks run; unlike the
                // first timer, its onFinish goes to M8 with no whistle or spoken name.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // With duration 20 and l of 15000 this is 15000 / 200 = 75, so the
                            // value runs from 100 at the start down toward 0.
                            int progressValue = (int) (l / (duration*10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with the full rest length and a
        // 100 ms tick.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 15900 ms reads as 15.
                    textView.setText(String.valueOf(l / 1000));
                    int progressValue = (int) (l / (duration*10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Whistle and spoken name each follow their own preference, and both count as on
                // when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through continue.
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
        // Leaving the screen stops the countdown on its next tick, and returning does not resume
        // it.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the activity's content_main container; every navigation in this
     * class, from buttons or a finished timer, goes through here.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
