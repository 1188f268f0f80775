/*
 * Counts down the rest before the next stretching exercise. It loads that exercise's name,
 * description, GIF and video from Dia03's static fields, shows the GIF with Glide and runs a
 * Dia03.timePause-second timer that ends by swapping in M13 through loadFragment. Buttons, tick
 * callbacks and lifecycle hooks coordinate through isPaused, isCanceled and timeRemaining: a set
 * flag makes the live timer cancel on its next tick, and continue restarts counting from the saved
 * remainder. The left and right buttons jump to M12 or M13 early, with an optional spoken name
 * when "voz" is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name (Dia03.ejercicio12), spoken only by the left
     * button; the rest describe the exercise after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;


    private GifImageView gifImageView;

    /**
     * Whole seconds of rest; it gives the first timer's length and divides every tick's progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * The pause, info and navigation buttons and onPause all set this; a tick seeing it true
     * cancels its timer rather than drawing.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set this, so any running timer stops once this fragment is being
     * replaced; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, the starting point of the resume timer; it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These are the values Dia03's static fields hold at view creation, so Dia03 must set them
        // before this screen appears.
        ejercicio0Name = Dia03.ejercicio12;
        ejercicioName = Dia03.ejercicio13;
        ejercicioDesc = Dia03.desc13;
        ejercicioGif = Dia03.gif13;
        ejercicioVideo = Dia03.video13;

        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejercicioCount = view.findViewById(R.id.ejer13);
        ejercicioCount.setImageResource(R.drawable.ic_ejercicios);
        ejercicioCount.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels rather than dp; the change applies at the view's first layout.
        ejercicioCount.getLayoutParams().height = 100;

        // Final snapshots captured by the info listener, frozen at their current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btInfo = view.findViewById(R.id.info);
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick and stays halted after the detail screen
                // closes, until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView txtName = view.findViewById(R.id.textPausa);
        txtName.setText(R.string.preparate);

        // Missing "voz" and "pito" entries read as true, so both sounds are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for non-numeric text, and the value must be
        // positive because ticks divide by duration * 10.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For instance "20" becomes 20000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String showText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(showText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too makes this fragment's timer stop on its next tick instead
                // of running on after the switch.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String showText = ejercicio0Name;
                    ttsManager.initQueue(showText);
                }
                // Returns to M12 after announcing the previous exercise's name.
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String showText = ejercicioName;
                    ttsManager.initQueue(showText);
                }
                // Ends the pause early and opens M13.
                loadFragment(new M13());
            }
        });

        ImageView end = view.findViewById(R.id.continuar);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String showText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(showText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remainder; paused at l = 12300, the new timer runs
                // 12.3 s.
                final long mlsInFuture = timeRemaining;

                new CountDownTimer(mlsInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // It uses the first timer's formula, so the bar picks up at the value
                            // where it froze.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    // This finish skips the whistle and voice of the first timer and just moves to
                    // M13.
                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown begins immediately when the view is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Seconds are floored by integer division: l = 4999 displays 4.
                    textView.setText(String.valueOf(l / 1000));
                    // The remaining share of the pause: duration 20, l = 20000 gives 20000 / 200 =
                    // 100; l = 5000 gives 25.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    // The timer cancels on the first tick after a flag is set, leaving the last
                    // accepted value on screen.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String showText = ejercicioName;
                    ttsManager.initQueue(showText);
                }

                // Zeroes the bar, since the final tick may leave a value just above zero.
                progressBar.setProgress(0);


                loadFragment(new M13());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits for the continue button.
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
        // The timer then cancels on its next tick while the fragment is not in the foreground.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into R.id.content_main. It needs an attached fragment, since
     * getActivity() is dereferenced, and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
