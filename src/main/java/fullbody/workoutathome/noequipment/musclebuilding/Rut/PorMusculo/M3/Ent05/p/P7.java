/*
 * Runs the rest countdown that leads into the exercise stored at index 07 of M3_5Activity, showing
 * its title and GIF, and swaps content_main to M7 when time runs out. onCreateView loads the
 * exercise fields, wires the info panel, the pause and play buttons and both arrows, then starts a
 * timer of timePause seconds ticking every 100 ms. The handlers talk to the timers only through
 * the isPaused and isCanceled flags: a timer that sees either flag cancels itself on its next
 * tick. Play starts a new timer from timeRemaining, the milliseconds saved by the last unpaused
 * tick.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from timePause; progress is remaining milliseconds divided by
     * duration * 10, which gives 100 at the start and 0 at the end.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Stops every timer on its next tick; set by pause, the info panel, the arrows and onPause,
     * and cleared only by play.
     */
    private boolean isPaused = false;
    /**
     * Raised when an arrow leaves this screen, so the live timer cancels rather than also
     * switching fragments.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the most recent running tick; play restarts the countdown
     * from here.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name, announced by the left arrow before returning to M6.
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

        // Only this name comes from index 06; the rest describe exercise 07, which follows this
        // rest.
        ejercicio0Name = M3_5Activity.ejercicio06;
        ejercicioName = M3_5Activity.ejercicio07;
        ejercicioDesc = M3_5Activity.desc07;
        ejercicioGif = M3_5Activity.gif07;
        ejercicioVideo = M3_5Activity.video07;

        TextView exercise = (TextView) view.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejercicioImg = (ImageView) view.findViewById(R.id.ejer7);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        // Tints entry 7 of the exercise row red; SRC_IN keeps the icon's outline and replaces its
        // colours.
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImg.getLayoutParams();
        layoutParams.height = 100; // Cambia 100 al tamaño que desees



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
                // Viewing details pauses the countdown; onStart restarts only the GIF on return,
                // so the user must press play.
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


        TextView titulo = view.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        // The voz preference gates every spoken prompt and pito gates the whistle; a missing key
        // counts as enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause holds an integer.
        duration = Integer.parseInt(M3_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation makes the bar empty toward the other side as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is optional, but the pause itself happens through the flag on the next
                // tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }});

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling stops the current timer so it cannot later replace M6 with M7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M6();
                loadFragment(fragment);
            }});

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Jumps straight to M7, announcing the exercise name as the normal finish does,
                // but without the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }});

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Both flags must be false, or the new timer would cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                // Continues from the saved time; the old timer has already stopped itself.
                long restantes = timeRemaining;

                new CountDownTimer(restantes, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 and 9000 ms left: 9000 / 450 = 20, so the bar sits
                            // at 20 of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path goes to M7 silently, with no whistle or spoken name.
                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }});

        // Initial countdown begins right away with the full duration in milliseconds.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division: 44999 ms with duration 45 gives 99, so the bar steps down
                    // in whole units.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Written only while running, which keeps the value from before the pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Signals the end of the rest with a whistle and the exercise name, each guarded
                // by its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar to empty, as the final tick may not have reached zero.
                progressBar.setProgress(0);
                Fragment fragment = new M7();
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
        // Pausing the fragment halts the countdown too; only the play button restarts it.
        isPaused = true;
    }


    /**
     * Replaces the fragment in the host's content_main container and commits without a back-stack
     * entry; relies on getActivity(), so this fragment must still be attached.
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
