/*
 * Runs one timed step of a day's routine. It reads the step's title, description, GIF and video
 * from static fields of Dia13, shows the GIF, and counts down Dia13.timeSerie seconds, refreshing
 * a seconds label and a progress bar every 100 ms. Pause, the info panel, the arrows and onPause
 * set the shared flags isPaused or isCanceled, and the running timer cancels itself on its next
 * tick when it sees them. The continuar button builds a fresh timer from timeRemaining. When a
 * countdown ends, or an arrow is pressed, the fragment in content_main is replaced with P10 or
 * P11, with an optional whistle on finish and optional spoken prompts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in whole seconds, parsed from Dia13.timeSerie. It must be positive, because each
     * tick divides by duration * 10 and a zero would throw ArithmeticException.
     */
    private int duration;

    /**
     * Data for step 10 of Dia13, plus the title of step 11, which is spoken when the routine moves
     * forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Set by pause, the info panel, the arrows and onPause. A running timer checks it on every
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrow buttons. The continuar button clears it together with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused. The continuar button restarts counting
     * from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is step 11's title, which matches the P11 fragment opened on finish or by
        // the right arrow.
        ejercicio = Dia13.ejercicio10;
        desc = Dia13.desc10;
        gif = Dia13.gif10;
        video = Dia13.video10;
        ejercicioNext = Dia13.ejercicio11;

        TextView Titulo = (TextView) rootView.findViewById(R.id.titulo);
        Titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with( this )
                .load( gif )
                .into( gifImageView );

        // Local copies that the info click listener below passes to the detail screen as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imagen = (ImageView) rootView.findViewById(R.id.ejer10);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // The height is given in raw pixels, not dp.
        imagen.getLayoutParams().height = 100;


    LinearLayout detalles = (LinearLayout) rootView.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {



            // Freezes the GIF and pauses the countdown before the detail activity covers this
            // screen. The countdown resumes only through continuar.
            gifImageView.stopAnimation();
           isPaused = true;
            Intent i = new Intent(getContext(),
             DetailActCls.class);
          i.putExtra("titulo", titu);
          i.putExtra("desc", des);
            i.putExtra("gif", g);
            i.putExtra("video", v);
            startActivity(i);

           }
    });




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number. For example, "30" gives
        // a countdown of 30 000 ms.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining rather than the full duration, so a step paused with
                // 12 400 ms left resumes showing 12. The earlier timer stops itself on the first
                // tick that sees isPaused or isCanceled set.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the step still left. With duration 30 the
                            // divisor is 300, so 15 000 ms left yields 50, and the value runs from
                            // 100 down toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause takes effect here, not in the click handlers. A flag set
                            // between ticks stops this timer within about 100 ms, and
                            // timeRemaining keeps the last unpaused value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts are on by default when the "voz" preference has never been saved.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView imageViewPausa = (ImageView) rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make this step's timer cancel on its next tick instead of counting on
                // after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.pausa);
                    // Announces the current step's title before going back to P10.
                    String txtFinal = ejercicio;
                    ttsManager.initQueue(txt+txtFinal);
                }


                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.pausa);
                    // Announces the next step's title, the same prompt that onCountdownFinish
                    // speaks.
                    String txtFinal = ejercicioNext;
                    ttsManager.initQueue(txt+txtFinal);
                }


                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Draws the bar flipped, so it shrinks from the opposite end as the percent drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached but before any of them can run, since they read
        // ttsManager only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run counts the full step, duration times 1000 ms, ticking every 100 ms. It
        // must start after progressBar and textView are assigned, because onTick writes to both.
        CountDownTimer timer = new CountDownTimer((duration * 1000), 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14 950 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The isPaused flag set in onPause stays true, so the countdown
        // waits for continuar.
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
        // Leaving the foreground pauses the countdown at its next tick.
        isPaused = true;
    }


    /**
     * Called when a timer reaches zero. It empties the bar, plays the whistle unless "pito" is
     * false, speaks the next title unless "voz" is false, then moves on to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        Boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String txt = getResources().getString(R.string.pausa);
            String txtFinal = ejercicioNext;
            ttsManager.initQueue(txt+txtFinal);
        }


        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in content_main without adding it to the back stack, so Back does not
     * return to this step. The fragment must be attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
