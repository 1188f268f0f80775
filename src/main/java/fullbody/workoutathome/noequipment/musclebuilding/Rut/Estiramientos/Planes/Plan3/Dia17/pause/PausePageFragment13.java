/*
 * Runs the rest countdown shown before exercise 13 of this day's stretching routine, taking the
 * upcoming exercise's name, description, GIF and video from static fields on Dia17. onCreateView
 * builds the screen and starts a countdown of Dia17.timePause seconds that ticks every 100 ms,
 * updating the seconds label and progress bar and recording the remainder in timeRemaining. The
 * controls and onPause only set the isPaused or isCanceled flags, and a live timer cancels itself
 * on its next tick once either is true. Continue launches a new timer from timeRemaining, and
 * finishing or skipping always ends in loadFragment with M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M12;

public class PausePageFragment13 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause; every running timer reads it on each tick and
     * cancels itself while it holds.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons, which navigate away; continue resets it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * ejercicio0Name is the previous exercise's name, announced when the user goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc, ejercicioVideo, ejercicioGif;
    /**
     * Remainder in milliseconds from the latest unpaused tick; continue restarts from it, and it
     * is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Displayed values come from the index-13 fields because this rest precedes exercise 13;
        // the back button's name comes from index 12.
        ejercicio0Name = Dia17.ejercicio12;
        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;


        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the ejer13 marker dark red and sets its height to 100 pixels.
        ImageView imageView = (ImageView) root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown and the GIF; only continue restarts the
                // countdown afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds held as text; a non-integer value makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the remaining-time bar empty toward the opposite end from
        // its default direction.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countdownInterval = 100;
        // Full rest in milliseconds; 45 seconds gives 45000.
        final long milliseconds = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues depend on the voz preference, which is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags first makes the current timer cancel on its next tick rather
                // than redraw or navigate after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Returns to the exercise before this rest after announcing its name.
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Ends the rest early and opens exercise 13 directly.
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                // Flags are cleared before the new timer exists so it is not cancelled on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only the saved remainder: pausing with 8300 ms left gives an 8300 ms
                // timer whose bar is still scaled to the full rest.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left, in percent: with duration 45, 8300 /
                            // 450 gives 18.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This finish moves on silently, without the whistle or spoken name of the
                        // first timer.
                        loadFragment(new M13());

                    }

                }.start();
            }
        });

        // Starts counting immediately when the view is created, with no tap needed.
        new CountDownTimer(milliseconds, countdownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle and announcement are separately gated by the pito and voz preferences,
                // both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Forces the bar to empty, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment becomes visible, for example after the detail
        // screen closes, while the countdown remains paused.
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
        // Halts the countdown whenever the fragment loses the foreground; continue is the only way
        // to resume it.
        isPaused = true;
    }

    /**
     * Swaps this fragment out of content_main without recording a back-stack entry; it depends on
     * getActivity() returning the host activity.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the Fragment in the content_main container
        fragmentTransaction.replace(R.id.content_main, fragment);

        // save the changes
        fragmentTransaction.commit();
    }

}
