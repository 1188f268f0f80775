/*
 * Runs the rest countdown shown before exercise 13 of the M5_2Activity routine, reading that
 * step's name, description, gif and video from static fields of M5_2Activity. onCreateView builds
 * the screen and starts a countdown of timePause seconds that updates a seconds label and a
 * progress bar on each tick. When the countdown ends, an optional whistle and spoken name play and
 * M12 replaces this fragment. Pausing, opening details, onPause or leaving through the arrows sets
 * isPaused or isCanceled, and the running timer checks these on each tick to stop itself. The
 * continue button starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M12;

public class P12 extends Fragment  {

    private GifImageView gifImageView;
    /**
     * Name of the exercise before this rest (ejercicio11), spoken when the back arrow returns to
     * M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, the arrows and onPause. Only the continue button clears it,
     * and a timer that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves this step. Both timers check it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick taken while running. The continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public P12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values are read when the view is created, so M5_2Activity must have set
        // them before this fragment is shown.
        ejercicio0Name = M5_2Activity.ejercicio11;
        ejercicioName = M5_2Activity.ejercicio12;
        ejercicioDesc = M5_2Activity.desc12;
        ejercicioGif = M5_2Activity.gif12;
        ejercicioVideo = M5_2Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer12 view with a red-tinted icon and a fixed height of 100 pixels.
        final ImageView info = view.findViewById(R.id.ejer12);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        info.getLayoutParams().height = 100;

        // Final copies for the anonymous listener. Opening details stops the gif and sets
        // isPaused, so the countdown stays halted until continue is pressed.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout help = view.findViewById(R.id.info);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" flag gates every text-to-speech call and "pito" gates the whistle; both count
        // as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a decimal integer of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(M5_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. timePause "30" gives end = 30000.
        long end = duration * 1000;
        // Divisor that maps remaining ms onto 0–100: with duration 30, endf is 300, so 15000 ms
        // left gives progress 50, which falls to 0 as time runs out.
        long endf = duration * 10;

        ImageView pausita = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The timer notices on its next tick and cancels, leaving
        // timeRemaining at its last saved value.
        pausita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back arrow: setting both flags stops the running timer, then the previous exercise M11
        // replaces this rest screen.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next0 = ejercicio0Name;
                    ttsManager.initQueue(next0);
                }

                Fragment fr = new M11();
                loadFragment(fr);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Forward arrow skips the rest and goes straight to M12, announcing its name but without
        // the whistle that onFinish plays.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextN = ejercicioName;
                    ttsManager.initQueue(nextN);
                }

                Fragment fr = new M12();
                loadFragment(fr);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and builds a new timer from timeRemaining, since a cancelled
        // timer is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Same tick logic as the first timer, but its onFinish moves to M12 without the
                // whistle or the spoken name.
                CountDownTimer cnt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int deg = (int) (millisUntilFinished / endf);
                            progressBar.setProgress(deg);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        Fragment f = new M12();
                        loadFragment(f);
                    }
                };
                cnt.start();
            }
        });

        // First timer, started as the view is created with a 100 ms interval. Each running tick
        // shows whole seconds (29999 ms displays 29) and saves timeRemaining.
        new CountDownTimer(end, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int deg = (int) (millisUntilFinished / endf);
                    progressBar.setProgress(deg);
                    timeRemaining = millisUntilFinished;
                }else {
                    // Cancelling inside the tick, not in the click handlers, means a stop takes
                    // effect on the first tick after a flag is set.
                    cancel();
                }

            }
            @Override
            public void onFinish() {
               // The whistle and the exercise name each depend on their own preference. The bar is
               // zeroed before M12 replaces this fragment.
               if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextN = ejercicioName;
                    ttsManager.initQueue(nextN);
                }
                progressBar.setProgress(0);
                Fragment fr = new M12();
                loadFragment(fr);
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


    /**
     * Leaving the foreground sets isPaused, so the countdown stops and waits for the continue
     * button; onStart restarts only the gif, not the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; commit() schedules
     * the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
