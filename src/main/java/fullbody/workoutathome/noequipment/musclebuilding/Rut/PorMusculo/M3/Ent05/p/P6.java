/*
 * Shows a rest countdown before the exercise held in M3_5Activity's index 06 fields, with its
 * title and animated GIF, and then swaps the host's content_main container to M6. onCreateView
 * reads the exercise data, wires the controls and starts a timer of timePause seconds. Each tick
 * updates the seconds text and the progress bar and saves the remaining time. The pause, detail
 * and arrow handlers and onPause only set the shared isPaused/isCanceled flags, and a timer
 * cancels itself on its next tick once either flag is set. The play button clears both flags and
 * starts a fresh timer from timeRemaining, which is the only state carried between successive
 * timers.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from M3_5Activity.timePause; it is also the base that
     * scales remaining milliseconds into a 0-100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; any running timer checks
     * it each tick and cancels, and only the play button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the timer still running cancels on its next tick instead of
     * continuing toward its own fragment switch.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the play button resumes from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the left arrow goes back to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 05 supplies only the previous exercise's name; every other value comes from index
        // 06, the exercise this rest leads into.
        ejercicio0Name = M3_5Activity.ejercicio05;
        ejercicioName = M3_5Activity.ejercicio06;
        ejercicioDesc = M3_5Activity.desc06;
        ejercicioGif = M3_5Activity.gif06;
        ejercicioVideo = M3_5Activity.video06;

        TextView ejercicioTxt = (TextView) view.findViewById(R.id.titulo);
        ejercicioTxt.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it fully in the red colour, marking entry 6 of
        // the exercise row.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height is in pixels; editing the params object in place works without setLayoutParams
        // because the view has not been laid out yet.
        layoutParams.height = 100;


        // Obtener el LinearLayout
        LinearLayout myLinearLayout = view.findViewById(R.id.info);
        // Configurar el OnClickListener

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        myLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // since onStart only restarts the GIF and the timer waits for the play button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the voz switch, which guards every spoken prompt, and the pito switch, which
        // guards the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string, or parseInt throws before any control is wired.
        duration = Integer.parseInt(M3_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        // Botón de pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the announcement is conditional; the timer stops on its next tick either
                // way.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }});

        // Flecha izquierda
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels instead of finishing and loading
                // M6 on top of M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }});

        // Flecha derecha
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the countdown; the spoken name matches what onFinish would
                // say, but no whistle plays.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }});

        // Botón de play
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer tick; the earlier timer has already
                // cancelled itself after seeing a flag.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time, not from the full duration.
                long restantes = timeRemaining;

                new CountDownTimer(restantes, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer, so the bar continues from
                            // where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before moving to M6.
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }});

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps remaining milliseconds to 0-100: with duration 30, 15000 / (30 * 10) =
                    // 50, and a tick near 30000 gives 100; integer division drops fractions.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only while running, so after a pause it keeps the value from the last
                    // unpaused tick.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and then the spoken exercise name mark the end of the rest before
                // the switch to M6.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero, so it is cleared explicitly.
                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }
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
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and returning needs the play button to resume
        // it.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment without adding to the
     * back stack; getActivity() is used, so this fragment must still be attached when it runs.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
