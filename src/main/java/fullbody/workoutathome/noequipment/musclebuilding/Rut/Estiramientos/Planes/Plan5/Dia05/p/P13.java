/*
 * Shows the rest countdown that leads into exercise 13 of the Dia05 routine, reading that
 * exercise's name, description, GIF and video and the pause length in seconds from static fields
 * of Dia05. onCreateView inflates the pause layout, attaches the click handlers and starts a
 * countdown that ends with an optional whistle and spoken name before M13 replaces the fragment.
 * Handlers and lifecycle callbacks stop the countdown only through the isPaused and isCanceled
 * flags, which the timer checks every 100 ms. Continue creates a new timer from timeRemaining,
 * which the last tick stored.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M13;

/**
 * A simple {@link Fragment} subclass.
 */
public class P13 extends Fragment  {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; each timer polls it on every tick and cancels
     * itself, so a stop lands within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the arrows and lowered only by Continue.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds as of the last tick of either timer; it is 0 if Continue is
     * pressed before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the preceding exercise's name, used only for the back-arrow
     * announcement.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


       View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 12 is the preceding one; the other fields describe exercise 13.
        ejercicio0Name = Dia05.ejercicio12;
        ejercicioName = Dia05.ejercicio13;
        ejercicioDesc = Dia05.desc13;
        ejercicioGif = Dia05.gif13;
        ejercicioVideo = Dia05.video13;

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
        ImageView ejercicioIMG = root.findViewById(R.id.ejer13);
        ejercicioIMG.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIMG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, so it does not scale with screen density.
        ejercicioIMG.getLayoutParams().height = 100;

        // Values frozen at view creation for the info listener to pass along as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout mLinearLayoutInfo = root.findViewById(R.id.info);
        mLinearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown stays stopped after returning from details until Continue is
                // pressed.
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
        // Non-numeric text makes parseInt throw; a zero value would make the progress divisor
        // zero.
        duration = Integer.parseInt(Dia05.timePause);/**seconds**/

        progressBar = root.findViewById(R.id.progressBar);
        // Flipping the bar makes it empty from the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, computed in int and then widened, e.g. 20 becomes 20000.
        long timeInMilliSeconds = duration*1000;


        //Boton Pausa
        ImageView buttonPauseTimer = root.findViewById(R.id.pausa);
        buttonPauseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;


                // Spoken prompts depend on the "voz" preference, which defaults to on.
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
                // Both flags make the running countdown cancel on its next tick so it cannot later
                // load M13 over the screen just opened.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name ;
                    ttsManager.initQueue(text);
                }
                // Goes back to the exercise 12 screen.
                loadFragment(new M12());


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
                // Cuts the rest short and opens the screen the countdown would reach anyway.
                loadFragment(new M13());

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
                // Clearing both flags lets the new timer run; a timer created earlier dies only if
                // it already saw a flag set.
                isCanceled = false;

                // With 7.3 s left when paused, this restarts at 7300 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if(isPaused||isCanceled){
                            cancel();
                        } else {

                            textView.setText(String.valueOf(l/1000));
                            // Percentage remaining: for duration 20 the divisor is 200, so 20000
                            // ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (l/(duration*10));
                            progressBar.setProgress(progress);
                            // Saved on each tick so a later pause can resume from this point.
                            timeRemaining = l;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // The resumed run ends silently, without the whistle or the announcement
                        // the initial countdown plays.
                        loadFragment(new M13());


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

                    // Whole seconds come from integer division, so 4500 ms displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // The whistle depends on the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName ;
                    // Announces the exercise that is about to start.
                    ttsManager.initQueue(text);
                }


                // Leaves the bar empty before the swap.
                progressBar.setProgress(0);

                loadFragment(new M13());



            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation on each return to visibility; the countdown needs Continue.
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
        // Leaving the screen halts the countdown on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps content_main in the host activity; commit queues the transaction instead of
        // running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }





}
