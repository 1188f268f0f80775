/*
 * Runs one timed exercise screen. It shows the eighth exercise's title, GIF and icon, taken from
 * Dia13's static fields, counts down Dia13.timeSerie seconds, and then replaces itself in the
 * activity's content_main container with a P9. Every countdown shares the isPaused and isCanceled
 * flags and the timeRemaining value: on each tick it cancels itself if either flag is set, and
 * otherwise stores the milliseconds left so that the continue button can start a fresh countdown
 * from there. Pause, info and onPause only set flags, while the left and right buttons also
 * navigate, to P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P9;

public class M8 extends Fragment {
    /**
     * Set by pause, info, both navigation buttons and onPause; a running countdown cancels itself
     * on its next 100 ms tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which also navigate away; the continue button clears
     * it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts from this
     * value, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Exercise length in seconds; used for the first countdown's length and as the divisor that
     * scales the progress bar.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the eighth exercise's data and the ninth exercise's name from Dia13's static
        // fields, so they must be filled before this view is created; ejercicioNext is the name
        // announced when moving on.
        ejercicio = Dia13.ejercicio08;
        desc = Dia13.desc08;
        gif = Dia13.gif08;
        video = Dia13.video08;
        ejercicioNext = Dia13.ejercicio09;

        //Carga titulo ejercicio
        TextView tvTitle = v.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        //Carga gif
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info click listener captures for the detail intent extras.
        String title = ejercicio;
        String description = desc;
        String uriGif = gif;
        String uriVideo = video;

        //Carga icono del ejercicio
        ImageView ejercicioIMG = v.findViewById(R.id.ejer8);
        ejercicioIMG.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioIMG.getLayoutParams();
        // Changes the existing params object in place, with height in pixels; the view has not
        // been laid out yet, so the first layout pass uses it.
        layoutParams.height=100;

        //Pausa y abre los detalles del ejercicio
        LinearLayout info = v.findViewById(R.id.info);
        // Stops the GIF and sets isPaused so that the countdown halts on its next tick before the
        // detail activity opens; coming back does not resume it, because the user has to press
        // continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", uriGif);
                intent.putExtra("video", uriVideo);
                startActivity(intent);
            }
        });

        //Variables
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain decimal
        // integer.
        duration = Integer.parseInt(Dia13.timeSerie);

        //Continue sesion
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Start the countdown timer
                isPaused = false;
                isCanceled = false;
                // Starts a new countdown from the saved value, because the old one cancelled
                // itself; for example, a pause at 12 400 ms left restarts a 12.4 s count.
                long timeToCount = timeRemaining;

                new CountDownTimer(timeToCount, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0-100 with integer division: with duration
                            // 30, 30 000 ms gives 30000 / 300 = 100 and 15 000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the time remaining
                            timeRemaining = millisUntilFinished;

                        }

                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                //Sonido
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.sn_weiter);
                    // The resume cue is sent to ttsManager only when the "voz" preference is on,
                    // and it defaults to true.
                    ttsManager.initQueue(mText);}

            }
        });

        //Pause Session
        ImageView pause = v.findViewById(R.id.pausa);
        // Only raises the flag; the countdown sees it on its next tick and cancels, so
        // timeRemaining keeps the last value shown.
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);}
                // Pause the countdown timer
                isPaused = true;
            }
        });

        //Boton izquierdo - EJE PREVIO
        ImageView leftButton = v.findViewById(R.id.left);
        // Sets both flags so that the countdown stops on its next tick, announces the pause text
        // followed by the current exercise name, and then swaps in a P8.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                    boolean sonido= sharedPref.getBoolean("voz", true);
                    if (sonido){
                    String mText = getResources().getString(R.string.pausa);
                    mText = mText + ejercicio;
                    ttsManager.initQueue(mText);}
                P8 pauseFragment8 = new P8();
                loadFragment(pauseFragment8);
            }
        });

        //Boton derecho - SIGUIENTE EJERCICIO
        ImageView rightButton = v.findViewById(R.id.right);
        // Works like the left button, but announces the next exercise's name and swaps in a P9,
        // the same destination the countdown reaches when it ends.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sonido= sharedPref.getBoolean("voz", true);
                if (sonido){
                    String mText = getResources().getString(R.string.pausa);
                mText = mText + ejercicioNext;
                ttsManager.initQueue(mText);}

                P9 pauseFragment9 = new P9();
                loadFragment(pauseFragment9);
            }
        });

        // Inicializar progreso de timer
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The value falls from 100 toward 0 as time runs out, and the 180-degree rotation makes
        // the bar drain in the reverse direction.
        progressBar.setRotation(180);
        // Inicializar timer
        textView = (TextView) v.findViewById(R.id.timer);
        // Created after the listeners are registered; that order works because they run only on
        // later clicks, but nothing may use ttsManager before this point.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 to 30 000; each 100 ms tick shows the
        // whole seconds left, millis / 1000 rounded down.
        long initialCount = duration * 1000;

        // Iniciar timer
        new CountDownTimer(initialCount, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached when the count runs out without a pause or cancel; it hands off to the
            // shared end step.
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();
        return v;
    }

    /**
     * Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here makes any running countdown cancel itself on its next tick once the
     * fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and timer when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Shared end step of both countdowns: it empties the bar, plays the whistle if "pito" is on,
     * announces the pause text plus the next exercise name if "voz" is on, and then replaces this
     * screen with a P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //Sonido
        boolean sonido= sharedPref.getBoolean("pito", true);
        if (sonido){SoundPool.playWhistle(getContext());}

        boolean voz= sharedPref.getBoolean("voz", true);
        if (voz){
            String mText = getResources().getString(R.string.pausa);
            mText = mText + ejercicioNext;
            ttsManager.initQueue(mText); }

            P9 pauseFragment9 = new P9();
            loadFragment(pauseFragment9);
        }

        /**
         * Swaps the fragment shown in R.id.content_main without adding it to the back stack;
         * getActivity() must be non-null, so this works only while attached, and commit() applies
         * the change asynchronously.
         */
        public void loadFragment(Fragment fragment){
                // create a FragmentManager
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // create a FragmentTransaction to begin the transaction and replace the Fragment
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // replace the FrameLayout with new Fragment
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.commit(); // save the changes
    }
}
