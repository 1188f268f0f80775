/*
 * Shows the rest countdown that comes before exercise 12 of the Dia05 routine. The exercise name,
 * description, GIF and video come from static fields of Dia05, and the rest length in seconds
 * comes from Dia05.timePause. onCreateView inflates the layout, wires the buttons and starts a
 * countdown; when it ends, an optional whistle and spoken name play and M12 replaces this
 * fragment. Pausing, opening details and lifecycle pauses only set flags, which each timer checks
 * on every 100 ms tick before cancelling itself. Continue starts a fresh timer from timeRemaining,
 * so both timers share that field and the two flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M12;

/**
 * A simple {@link Fragment} subclass.
 */
public class P12 extends Fragment  {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; a running timer sees it on
     * its next tick and cancels itself, so stopping can lag by up to one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared only by Continue; it stops the countdown once the
     * user has navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, recorded by the latest tick of whichever timer ran; Continue restarts
     * from here, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken only when the user goes back with the
     * left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


       View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11 is the previous one, and the remaining fields describe exercise 12, the one
        // this rest leads into.
        ejercicio0Name = Dia05.ejercicio11;
        ejercicioName = Dia05.ejercicio12;
        ejercicioDesc = Dia05.desc12;
        ejercicioGif = Dia05.gif12;
        ejercicioVideo = Dia05.video12;

        //Titulo
        TextView mTitulo = root.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        //GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //IMG
        ImageView ejercicioIMG = root.findViewById(R.id.ejer12);
        ejercicioIMG.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIMG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so this size does not scale with screen density.
        ejercicioIMG.getLayoutParams().height = 100;

        // Copies taken at view creation and captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout mLinearLayoutInfo = root.findViewById(R.id.info);
        mLinearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown; it resumes only when the user
                // presses Continue, even though onStart restarts the animation.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });



        TextView textPausa;
        textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /**Settings**/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number; the value must
        // also be non-zero because it is a divisor in the progress formula.
        duration = Integer.parseInt(Dia05.timePause);/**seconds**/

        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before the result widens to long, e.g. 30 s gives
        // 30000 ms.
        long timeInMilliSeconds = duration*1000;


        //Boton Pausa
        ImageView buttonPauseTimer = root.findViewById(R.id.pausa);
        buttonPauseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;


                // The "voz" preference gates every spoken prompt and counts as on when it has
                // never been set.
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(text);
                }


            }
        });


        // Previous / next exercise navigation
        ImageView cat_left = root.findViewById(R.id.left);
        cat_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running countdown cancels on its next tick instead of
                // finishing and loading M12 after the user has already navigated.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name ;
                    ttsManager.initQueue(text);
                }
                // Returns to the exercise 11 screen.
                loadFragment(new M11());


            }
        });


        ImageView cat_right = root.findViewById(R.id.right);
        cat_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName ;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and goes to the same screen the countdown would open
                // when it ends.
                loadFragment(new M12());

            }
        });


        //Boton Continuar
        ImageView buttonStartContador = root.findViewById(R.id.continuar);
        buttonStartContador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // Both flags are cleared so the new timer's ticks are not cancelled; an older
                // timer stops only if it already saw a flag set.
                isCanceled = false;

                // Resumes from the saved value: a pause at 12.4 s left restarts with 12400 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if(isPaused||isCanceled){
                            cancel();
                        } else {

                            textView.setText(String.valueOf(l/1000));
                            // Gives the percentage of time remaining: with duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (l/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the initial countdown, a resumed countdown ends without a whistle
                        // or an announcement.
                        loadFragment(new M12());


                    }
                }.start();
            }
        });


        // Initial pause countdown
        new CountDownTimer(timeInMilliSeconds, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused||isCanceled){
                    cancel();
                } else {

                    // Integer division shows whole seconds, so 9999 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // The "pito" whistle preference also counts as on when unset.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName ;
                    ttsManager.initQueue(text);
                }


                // Empties the bar before the fragment is swapped out.
                progressBar.setProgress(0);

                // Same destination as the right arrow and the resumed timer.
                loadFragment(new M12());



            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again; it restarts only the animation, not
        // the countdown.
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
        // Leaving the screen stops the countdown on its next tick, and the user must press
        // Continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main in the host activity; commit schedules the
        // change instead of applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }





}
