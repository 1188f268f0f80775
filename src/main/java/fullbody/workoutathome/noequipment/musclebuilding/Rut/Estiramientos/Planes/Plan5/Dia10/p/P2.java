/*
 * Runs the rest countdown before the second exercise of this day. It shows the upcoming exercise's
 * title and GIF, counts down Dia10.timePause seconds on a label and a progress bar, then replaces
 * itself in R.id.content_main with M2. Click handlers never stop a timer directly: they set the
 * shared isPaused and isCanceled flags, and each timer's onTick cancels itself on the first tick
 * that sees either flag set. timeRemaining is written by every running tick and read by Continue
 * to start a fresh timer from that point. Left and right jump to M1 or M2, and the info panel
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w.M2;

public class P2 extends Fragment {
    /**
     * Animation is started in onStart and by Continue, and stopped by Pause, the info panel,
     * onStop and onPause.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Set by Pause, the info panel, the skip buttons and onPause. Any running timer cancels itself
     * at its next tick while this is true, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right skip buttons just before they navigate. Continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds. It sets the first timer's length and the divisor of the
     * progress calculation.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused. If no tick has run yet it is still
     * 0, and Continue then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Previous exercise's name (Dia10.ejercicio01), spoken when the left button returns to M1.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads slot 02 of Dia10's static data for the upcoming exercise, and slot 01 for the
        // previous-exercise announcement. These values are read once, when the view is created.
        ejercicio0Name = Dia10.ejercicio01;
        ejercicioName = Dia10.ejercicio02;
        ejercicioDesc = Dia10.desc02;
        ejercicioGif = Dia10.gif02;
        ejercicioVideo = Dia10.video02;

        //info ejercicio02
        TextView titulo  = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif ejercicio02
        gifImageView = view.findViewById (R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //*********************start RUT*******************************//

        //Icono
        final ImageView ejer2= (ImageView) view.findViewById(R.id.ejer2);
        // Marks the second step of the routine row with the exercise icon, tinted red, at a layout
        // height of 100 pixels.
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsFl = ejer2.getLayoutParams();
        paramsFl.height=100;

        // Final copies so the anonymous listener below can capture them.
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

                        // Opening the detail screen pauses the countdown at its next tick. On
                        // return, onStart restarts the GIF, but the timer resumes only through
                        // Continue.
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

        // Dia10.timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn makes the bar fill from the opposite side, so the falling progress value
        // shrinks it from that end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds for the timer, e.g. 30 becomes 30000.
        int t = duration * 1000;

        // *********** btn Pausa *********//

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); //stop
                isPaused = true;
                // The voz preference defaults to true, so speech stays on until false is stored.
                // Every announcement in this class is guarded the same way.
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa); //Voz Pausa
                }

            }
        });

        // ************ btn left **********//
        ImageView left = ( ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View View0) {
                        // Both flags are set before navigating, so the running countdown cancels
                        // itself at its next tick instead of counting on after M1 takes this
                        // fragment's place.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz",true)) {
                            String leftIz = ejercicio0Name;
                            ttsManager.initQueue(leftIz); //Voz ejercicio anterior
                        }

                        loadFragment(new M1());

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
                        // Same stop-then-navigate order as the left button. It announces the
                        // upcoming exercise and moves on to M2 without waiting for the rest to
                        // end.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz",true)) {
                            String rightDer = ejercicioName;
                            ttsManager.initQueue(rightDer); //Voz ejercicio
                        }

                        loadFragment(new M2());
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
                        // Resumes by clearing both flags and starting a new 100 ms timer from
                        // timeRemaining, rather than reusing the timer that cancelled itself.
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
                                    // Remaining share of the full rest in hundredths. With
                                    // duration 30, 15000 ms left gives 15000 / 300 = 50, and the
                                    // full 30000 ms gives 100.
                                    int progress = (int) (millisUntilFinished/(duration*10));
                                    progressBar.setProgress(progress);
                                    // Saved on each tick so a later Continue resumes from this
                                    // exact point.
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            }
                            // Unlike the first timer's finish, this goes to M2 with no whistle, no
                            // spoken name and no reset of the progress bar.
                            public void onFinish() {

                                loadFragment(new M2());
                            }

                        }.start();
                    }
                }
        );



        // ***************Timer******************
        new CountDownTimer(t, 100 ) {

            // The first countdown starts while the view is still being built. Its label shows
            // whole seconds by integer division, so 14999 ms shows 14.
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
                // On natural completion: the whistle plays if pito is on (default true), the
                // upcoming exercise is announced, the bar is emptied and M2 replaces this
                // fragment.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext()); //pito
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String rightDer = ejercicioName;
                    ttsManager.initQueue(rightDer); //Voz ejercicio
                }
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();

        // *****************Return View******************//
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including on return from the
        // detail activity.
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
        // Leaving the foreground counts as a pause, so the countdown stops at its next tick and
        // needs Continue to resume.
        isPaused = true;
    }

    /**
     * Replaces whatever R.id.content_main of the host activity shows with the given fragment. It
     * goes through getActivity(), so it must run while this fragment is attached.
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
