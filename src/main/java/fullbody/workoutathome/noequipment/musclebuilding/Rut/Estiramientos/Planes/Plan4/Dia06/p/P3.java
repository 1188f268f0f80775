/*
 * Shows the rest countdown before the third exercise of Dia06, taking the exercise name,
 * description, GIF and video from static Dia06 fields and the length in seconds from
 * Dia06.timePause. onCreateView sets up the views and buttons and starts a CountDownTimer ticking
 * every 100 ms, which writes the seconds left, the progress bar value and timeRemaining. The info,
 * pause, back and skip buttons and onPause set isPaused, and each tick checks that flag before
 * cancelling its own timer. Continue starts a new timer from timeRemaining. Either timer's finish,
 * or skip, loads Dia06Exercise3Fragment via loadFragment, and back loads Dia06Exercise2Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.Dia06Exercise2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise.Dia06Exercise3Fragment;

public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * onTick of every countdown tests these flags, and a raised one makes that timer cancel itself
     * within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick, used as the start length when continue is
     * pressed; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, which is announced by the back button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // 02 is the previous exercise and 03 the one after this pause. The values are static Dia06
        // fields copied once, when the view is built.
        ejercicio0Name = Dia06.ejercicio02;
        ejercicioName = Dia06.ejercicio03;
        ejercicioDesc = Dia06.desc03;
        ejercicioGif = Dia06.gif03;
        ejercicioVideo = Dia06.video03;

        final TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer3 indicator with a red-tinted icon at a height of 100 pixels, the unit
        // layout params use.
        ImageView ejercicio = (ImageView) root.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Captured as finals by the info listener, holding the values from view creation.
        final String title2 = ejercicioName;
        final String descri = ejercicioDesc;
        final String urlGif = ejercicioGif;
        final String video3 = ejercicioVideo;

        LinearLayout ejercicioInfo = (LinearLayout) root.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and the countdown before showing details, so after returning the
                // user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", descri);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });

        final TextView pausa = (TextView) root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds; text that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Half-turn rotation so the bar runs from the opposite end of its layout.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms. The multiplication happens in int before the
        // value widens to long.
        long milis = duration*1000;

        ImageView p = (ImageView) root.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag is all it takes, because the active timer cancels itself when
                // its next tick sees it.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView l = (ImageView) root.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown through both flags, speaks the previous exercise's name and
                // returns to Dia06Exercise2Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Dia06Exercise2Fragment());
               }
        });
        ImageView r = (ImageView) root.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the pause early: the timer is stopped, the coming exercise is announced and
                // Dia06Exercise3Fragment replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Dia06Exercise3Fragment());
            }
        });
        ImageView c = (ImageView) root.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isPaused=false;
                isCanceled = false;
                // Continues from the last ticked value, so the time left after pause is preserved
                // to within one 100 ms tick.
                long miliss = timeRemaining;
                new CountDownTimer(miliss, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the milliseconds per one percent of the pause. With
                            // 20 s, 20000 / 200 gives 100 at the start and 5000 / 200 gives 25
                            // near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing this resumed timer opens the exercise directly, with no
                        // whistle or spoken name, unlike the first timer.
                        loadFragment(new Dia06Exercise3Fragment());
                    }
                }.start();
            }
        });

        // Initial countdown over the full pause length, started right after the view is set up.
        new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and speech follow the "pito" and "voz" preferences, each defaulting to
                // on when the key is absent.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is cleared before the exercise fragment takes over.
                progressBar.setProgress(0);
                loadFragment(new Dia06Exercise3Fragment());

            }

        }.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown is resumed solely by continue.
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
        // Going to the background raises isPaused, so the timer stops on its next tick rather than
        // advancing to the exercise unseen.
        isPaused=true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container, with no back stack entry,
     * so Back does not return here. The fragment must be attached, since getActivity() is used
     * directly.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
