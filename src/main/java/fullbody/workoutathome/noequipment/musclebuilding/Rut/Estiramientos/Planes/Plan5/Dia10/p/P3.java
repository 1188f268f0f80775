/*
 * Runs the rest countdown between the second and third exercises of this day. It displays the
 * third exercise's title and GIF, counts Dia10.timePause seconds down on a label and a reversed
 * progress bar, and then swaps in M3 through loadFragment. The listeners and both timers share
 * isPaused and isCanceled: listeners only raise or clear these flags, and a timer stops itself on
 * its next tick once either is raised. timeRemaining is refreshed by running ticks so Continue can
 * restart counting from there. The skip buttons go back to M2 or ahead to M3, and the info panel
 * opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M3;

public class P3 extends Fragment {
    /**
     * Started by onStart and Continue; stopped by Pause, the info panel, onStop and onPause.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Raised by Pause, the info panel, both skip buttons and onPause, and cleared only by
     * Continue. While it is raised, a ticking timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right skip buttons before they leave this screen, and cleared by
     * Continue.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds, used both for the first timer's length and for scaling the progress
     * value.
     */
    private int duration;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. Before the first tick it is
     * 0, so an early Continue runs a zero-length timer straight to M3.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Name of exercise 02, spoken when the left button returns to M2.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // This screen belongs to slot 03 of Dia10's static data, and slot 02 supplies only the
        // previous-exercise name. All of it is read once, in onCreateView.
        ejercicio0Name = Dia10.ejercicio02;
        ejercicioName = Dia10.ejercicio03;
        ejercicioDesc = Dia10.desc03;
        ejercicioGif = Dia10.gif03;
        ejercicioVideo = Dia10.video03;

        //info ejercicio03
        TextView titulo  = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif ejercicio03
        gifImageView = view.findViewById (R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //*********************start RUT*******************************//

        //Icono
        final ImageView ejer3= (ImageView) view.findViewById(R.id.ejer3);
        // Highlights the third step marker in the routine row: exercise icon, red tint, 100-pixel
        // layout height.
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsFl = ejer3.getLayoutParams();
        paramsFl.height=100;

        // Final copies for capture by the anonymous click listener.
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;
        final LinearLayout info0 = view.findViewById(R.id.info);
        info0.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View View0) {

                        // stop
                        gifImageView.stopAnimation();

                        // Opening the detail activity pauses the countdown at its next tick.
                        // Returning restarts only the GIF, through onStart; counting resumes only
                        // with Continue.
                        isPaused = true;
                        // Launch new act
                        Intent clas0 =  new Intent(getContext(), DetailActCls.class);
                        clas0.putExtra("titulo",titulo0);
                        clas0.putExtra("desc",desc0);
                        clas0.putExtra("gif",gif0);
                        clas0.putExtra("video",video0);
                        startActivity(clas0);
                    }
                }
        );
        //*****************EndRUT*****************************//
        TextView textPause  = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //***********timer*************//

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless Dia10.timePause is a decimal integer
        // string, and then no view is created.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated a half turn so the bar fills from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds, e.g. a 20 second rest gives 20000.
        int t = duration * 1000;

        // *********** btn Pausa *********//

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); //stop
                isPaused = true;
                // voz defaults to true when unset. Each announcement in this class checks it the
                // same way.
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa); //Voz Pausa
                }

            }
        });

        // ************ btn left **********//
        ImageView left = ( ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View View0) {

                        // Flags are raised before the transaction so the running countdown cancels
                        // itself at its next tick rather than counting on after M2 replaces this
                        // fragment.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz",true)) {
                            String leftDer = ejercicio0Name;
                            ttsManager.initQueue(leftDer); //Voz ejercicio anterior
                        }

                        loadFragment(new M2());

                    }
                }
        );

        // *********** btn right **************//
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View View0) {
                        // Same stop-then-navigate order as the left button. It announces exercise
                        // 03 and goes straight to M3, ending the rest early.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz",true)) {
                            String rightIz = ejercicioName;
                            ttsManager.initQueue(rightIz); //Voz ejercicio
                        }
                        loadFragment(new M3());
                    }
                }
        );

        //****************** Continuar ***********//

        ImageView btnCont = ( ImageView) view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View View0) {
                        // Continue clears both flags and starts a new 100 ms timer from
                        // timeRemaining instead of reusing the timer that cancelled itself.
                        if (sharedPref.getBoolean("voz",true)) {
                            String weiter = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(weiter); //Voz Weiter
                        }
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        long timeToStartFrom = timeRemaining;
                        new CountDownTimer(timeToStartFrom, 100 ) {

                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled){
                                    textView.setText(String.valueOf(millisUntilFinished/1000));
                                    // Hundredths of the full rest still left. With duration 20,
                                    // 10000 ms remaining gives 10000 / 200 = 50.
                                    int progress = (int) (millisUntilFinished/(duration*10));
                                    progressBar.setProgress(progress);
                                    // Stored on every running tick so Continue picks up from here.
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }
                            // This path moves to M3 with no whistle, no announcement and no reset
                            // of the bar, unlike the first timer's finish.
                            public void onFinish() {

                                loadFragment(new M3());
                            }

                        }.start();
                    }
                }
        );



        // ***************Timer******************
        new CountDownTimer(t, 100 ) {

            // The first countdown starts during view creation and ticks every 100 ms. The label
            // shows whole seconds by integer division, e.g. 9999 ms shows 9.
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the rest runs out: whistle if pito is on (default true), exercise 03
                // announced, bar emptied, then M3 shown.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext()); //pito
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio); //Voz ejercicio
                }
                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        }.start();

        // *****************Return View******************//
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is visible again, such as after the detail
        // activity closes.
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
        // Going to the background raises isPaused, so the countdown halts at its next tick until
        // Continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces the content of the host activity's R.id.content_main with the given fragment. It
     * calls getActivity(), so it needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
