/*
 * Runs the pre-exercise rest screen for the entry read from Dia03ActTime's fields ending in 13,
 * with the fields ending in 12 used as the previous one. It shows the name, GIF and an info panel,
 * and counts timePause seconds down in 100 ms ticks on a label and a progress bar. Reaching zero
 * can whistle and speak, then loadFragment puts M13 in place. The shared flags isPaused and
 * isCanceled let any button or onPause stop the live timer on its next tick. timeRemaining carries
 * the time left into the timer that continue starts. The arrows lead back to M12 or ahead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest from timePause; every tick divides by duration * 10, so the bar reads 100 at
     * the start and 0 at the end.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick by whichever timer is running; continue is the only place that sets it
     * back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that are not cancelled, so it holds the last value shown before a
     * pause.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous entry's name is used only for the spoken cue of the left arrow.
        ejercicio0Name = Dia03ActTime.ejercicio12;
        ejercicioName = Dia03ActTime.ejercicio13;
        ejercicioDesc = Dia03ActTime.desc13;
        ejercicioGif = Dia03ActTime.gif13;
        ejercicioVideo = Dia03ActTime.video13;


        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Sets the ejer13 view to the red-tinted exercise icon with a fixed height of 100 pixels.
        ImageView lottleAnim = view.findViewById(R.id.ejer13);
        lottleAnim.setImageResource(R.drawable.ic_ejercicios);
        lottleAnim.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        lottleAnim.getLayoutParams().height = 100;


        // Captured by the listener below, so DetailActCls receives the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; it stays paused after returning until
                // continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt rejects text that is not a number, and a value of 0 would break the progress
        // division.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value empties the bar toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        long gggg = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and sets the flag; the timer cancels on its next tick, so timeRemaining
        // keeps the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the countdown cannot keep running after M12 takes over the container.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                M12 kkkk = new M12();
                loadFragment(kkkk);


            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Goes to M13 at once and speaks its name, so the rest is skipped.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                M13 kkkk = new M13();
                loadFragment(kkkk);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is built from timeRemaining each time, because a cancelled timer is not
        // restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 and 9000 ms left, 9000 / 450 = 20 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Finishing after a resume loads M13 without the whistle or spoken name.
                        M13 funcionEjemplo12 = new M13();
                        loadFragment(funcionEjemplo12);
                    }
                }.start();
            }
        });

        // The first timer starts at once; the label shows whole seconds with the remainder cut
        // off, so 9900 ms shows 9.
        new CountDownTimer(gggg, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Each cue checks its own preference and defaults to on when the key is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Sets the bar to empty, since the last tick may have left a small value showing.
                progressBar.setProgress(0);
                M13 kkkk = new M13();
                loadFragment(kkkk);
            }
        }.start();

        return view;
    }

    /**
     * The GIF plays again whenever the fragment is visible, but the countdown only resumes through
     * continue.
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
     * onPause sets isPaused so the countdown does not run while the screen is away.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; it needs an attached
     * fragment for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // Open the fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
