/*
 * Runs the rest countdown shown before a stretching exercise: it reads that exercise's name,
 * description, GIF and video from static fields of Dia03, plays the GIF through Glide and counts
 * down Dia03.timePause seconds, then replaces itself with M12 through loadFragment. The tick
 * callbacks, the buttons and the lifecycle hooks share the isPaused, isCanceled and timeRemaining
 * fields. Setting either flag makes the running timer cancel itself on its next tick, and the
 * continue button starts a fresh timer from the last saved timeRemaining. The left and right
 * buttons leave early for M11 or M12, speaking a name by text-to-speech when the "voz" preference
 * is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M12;

public class P12 extends Fragment {

 /**
  * ejercicio0Name holds the previous exercise's name (Dia03.ejercicio11), which only the left
  * button speaks; the other four describe the exercise that follows this pause.
  */
 String ejercicio0Name, ejercicioName,
            ejercicioDesc, ejercicioGif, ejercicioVideo;


    private GifImageView gifImageView;

    /**
     * Pause length in whole seconds; it sets the start time of the first timer and scales the
     * progress value in every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a tick that finds it true
     * cancels its own timer instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still running stops on its next tick;
     * the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last l value accepted by a tick, in milliseconds, so the continue button can start a new
     * timer where the old one stopped; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values are read as they stand when the view is created, so Dia03 must have
        // filled them before this fragment is shown.
        ejercicio0Name = Dia03.ejercicio11;
        ejercicioName = Dia03.ejercicio12;
        ejercicioDesc = Dia03.desc12;
        ejercicioGif = Dia03.gif12;
        ejercicioVideo = Dia03.video12;

        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejercicioCount = view.findViewById(R.id.ejer12);
        ejercicioCount.setImageResource(R.drawable.ic_ejercicios);
        ejercicioCount.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, and takes effect when the view is first laid out.
        ejercicioCount.getLayoutParams().height = 100;

        // Final copies for the info listener, fixed at the values the fields hold now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btInfo = view.findViewById(R.id.info);
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only pauses: the countdown cancels on its next tick, and coming back from
                // the detail screen does not restart it; only the continue button does.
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

        // Both "voz" and "pito" are read with a default of true, so voice and whistle are on until
        // a preference turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here; the value must
        // also be above zero, since every tick divides by duration * 10.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "10" gives 10000 ms, counted down in 100 ms ticks.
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
                // It sets isCanceled as well as isPaused, so this fragment's countdown stops on
                // its next tick rather than outliving the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String showText = ejercicio0Name;
                    ttsManager.initQueue(showText);
                }
                // Goes back to M11 after announcing the previous exercise's name.
                loadFragment(new M11());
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
                // Skips the rest of the pause and goes straight to M12.
                loadFragment(new M12());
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
                // The new timer starts from the milliseconds saved by the last accepted tick; a
                // pause at l = 6400 resumes with 6.4 s left.
                final long mlsInFuture = timeRemaining;

                new CountDownTimer(mlsInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // This uses the same scale as the first timer, so the bar continues
                            // from the value where it stopped.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, no whistle or voice plays here; it only
                    // moves on to M12.
                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, without waiting for any
        // button.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so l = 9999 shows 9.
                    textView.setText(String.valueOf(l / 1000));
                    // The remaining time as a share of the pause: with duration 10, l = 10000
                    // gives 10000 / 100 = 100 and l = 2500 gives 25, falling toward 0.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    // The first tick after a flag is set cancels the timer, so the display freezes
                    // at the last accepted value.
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

                // Clears the bar, since the last tick can leave a small value above zero.
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // With the fragment out of the foreground, the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }


    /**
     * Replaces whatever R.id.content_main holds with the given fragment. The fragment must still
     * be attached, because getActivity() is used directly, and commit() schedules the swap rather
     * than running it at once.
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
