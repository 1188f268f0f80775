/*
 * Runs the rest countdown that comes before the ninth exercise, using Dia06ActTime's 09 fields for
 * the title, GIF and detail extras. When the countdown ends it swaps itself for a new M9 in
 * content_main. The view setup in onCreateView attaches the pause, continue, info and arrow
 * handlers and then starts an unstored CountDownTimer. Every timer's tick reads the shared
 * isPaused and isCanceled flags and cancels itself once either is true, so those flags are the
 * only stop mechanism. Continue resumes by starting a new timer from timeRemaining, and the arrows
 * replace the fragment immediately with M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment  {



    private SharedPreferences sharedPref;

    private ProgressBar progressBar;

    private TextView textView;
    /**
     * Whole seconds parsed from Dia06ActTime.timePause; the tick code divides by duration * 10, so
     * it also scales the bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, either arrow or onPause; only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, marking that the fragment is being replaced so a timer still
     * ticking gives up.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;


    /**
     * Updated on every unpaused tick; if continue is pressed before the first tick, the resumed
     * timer starts from 0.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 08 is the exercise before this one and is only spoken by the left arrow; slots 09
        // describe the next exercise.
        ejercicio0Name = Dia06ActTime.ejercicio08;
        ejercicioName = Dia06ActTime.ejercicio09 ;
        ejercicioDesc = Dia06ActTime.desc09;
        ejercicioGif = Dia06ActTime.gif09;
        ejercicioVideo = Dia06ActTime.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Glide loads the GIF source held in ejercicioGif into the view whose animation the
        // buttons and lifecycle methods start and stop.
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer9);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in pixels, not density-independent units, so the icon looks smaller on
        // denser screens.
        final int desiredHeight = 100; // Desired height in pixels
        imageView.getLayoutParams().height = desiredHeight;


        // Local copies let the anonymous listener capture them; the intent receives the values as
        // they stood at creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout like = root.findViewById(R.id.info);
        like.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pause execution
                        gifImageView.stopAnimation();
                        // While the detail activity is shown the countdown stops at its next tick
                        // and stays stopped until continue.
                        isPaused = true;

                        Intent intent = null;
                        intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Each handler reads "voz" again per click instead of caching it, so preference changes
        // apply immediately.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException, so no view is returned.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar flipped, so it drains from the opposite side.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. "45" seconds becomes 45000.
        long tiempo = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pause execution
                        gifImageView.stopAnimation();
                        isPaused = true;

                        // The spoken pause phrase depends on "voz", which counts as on when unset.
                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);
                        }
                    }
                }
        );

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Setting both flags first makes the running countdown cancel itself on
                        // its next tick rather than touch views of a replaced fragment.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = ejercicio0Name;
                            ttsManager.initQueue(text);
                        }
                        // Returns to M8 and speaks slot 08's name, the exercise being left behind.
                        loadFragment(new M8());
                    }
                }
        );

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Jumps ahead to M9 at once and speaks its name; no whistle plays on this
                        // path.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String text = ejercicioName;
                            ttsManager.initQueue(text);
                        }
                        loadFragment(new M9());
                    }
                }
        );


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Continue execution
                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(text);
                        }
                        // The GIF restarts and the flags clear before the timer is created,
                        // because a timer that saw either flag set would cancel on its first tick.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false; // Reset isCanceled flag
                        long remainingTime = timeRemaining; // Get the remaining time
                        // A new 100 ms timer counts down the saved remainder rather than reviving
                        // the old one.
                        new CountDownTimer(remainingTime, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Remaining share of the pause in percent: duration 45 and
                                    // 9000 ms left gives 9000 / 450 = 20.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    timeRemaining = millisUntilFinished; // Update remaining time
                                } else {
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // This resume path only swaps in M9; the whistle and spoken name
                                // belong to the first timer's finish.
                                loadFragment(new M9());
                            }
                        }.start();
                    }
                }
        );

        // Create a CountDownTimer for the progress bar
        new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check comes first on every tick; when it fails the timer cancels itself
                // and timeRemaining keeps its last value.
                if (!isPaused && !isCanceled) {
                    // Truncating division shows whole seconds, so 44999 ms reads 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel(); // Cancel the timer when paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // Whistle ("pito") and voice ("voz") are checked separately and both default to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is cleared explicitly because the final tick may leave a value above 0,
                // e.g. 900 ms with duration 45 gives 2.
                progressBar.setProgress(0);
                // Load the desired fragment
                loadFragment(new M9());

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause waits for continue.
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
        // The flag makes the countdown cancel on its next tick, so it does not keep running while
        // the fragment is not in front.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one; it requires an attached
     * fragment, because it uses getActivity()'s support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
