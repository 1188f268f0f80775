/*
 * Runs the timed rest screen shown before the second exercise of Dia28. onCreateView copies that
 * exercise's name, description, gif and video from static Dia28 fields, shows them, and starts a
 * countdown of Dia28.timePause seconds. The countdown and the pause, continue, left and right
 * buttons share the isPaused, isCanceled and timeRemaining fields. A click sets the flags, the
 * running timer sees them on its next tick and cancels itself, and continuar starts a fresh timer
 * from the last saved remaining time. When a timer finishes, or the user skips, loadFragment swaps
 * in M2; left goes back to ExerciseTimerFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right clicks and by onPause. Each running countdown cancels
     * itself on its next tick while this is true, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; it stops a running timer the same way
     * isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. continuar restarts from this
     * value, so a pause loses at most the time since that tick.
     */
    private long timeRemaining = 0;
    /**
     * Name spoken when the left arrow goes back; here it is read from the day's first exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static Dia28 values must already be set when the view is created; they are read
        // once here and never refreshed.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the gif; the animation itself is started and stopped through the
        // GifImageView in onStart, onStop, onPause and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the second step in the row of exercise icons with the red tint and a fixed height
        // of 100 pixels.
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        //INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // The listener below captures the final locals above and opens DetailActCls with the
        // title, description, gif and video as extras.
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown stopped while the detail screen is open; it
                // does not resume on return until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        //FIN INFO
        //texto
        TextView pausa = (TextView)view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtener tiempo descanso
        duration =  Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar's fill is drawn from the opposite side to the default.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Every voice prompt in this fragment goes through this one TTSManager, initialised with
        // the fragment's context.
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); //inicia la voz

        // duration is the whole number of seconds parsed from Dia28.timePause; parseInt throws
        // NumberFormatException on any other text. For 30 seconds this gives 30000 ms, with the
        // product computed in int before widening to long.
        long milis = duration*1000;
        ImageView pausaClick = (ImageView)view.findViewById(R.id.pausa);
        pausaClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the running timer notices it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts are spoken unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //Cambiar al ejercicio anterior o siguiente
        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown still running stops, instead of later firing
                // onFinish and loading M2 over the new fragment.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the exercise timer screen, announced with the first exercise's
                // name.
                ExerciseTimerFragment fagmentEntary = new ExerciseTimerFragment();
                loadFragment(fagmentEntary);
            }
        });
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping the rest announces the coming exercise and opens M2 at once.
                M2 fagmentEntary = new M2();
                loadFragment(fagmentEntary);

            }
        });

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //voz
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //Timer de nuevo
                long milis = timeRemaining;
                new CountDownTimer(milis, 100){
                    public void onTick(long millisUntilFinished){

                        if(isPaused || isCanceled){
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is the percentage of the rest still left. With duration
                            // 30, 30000 ms gives 100, 15000 gives 50, and anything under 300 ms
                            // gives 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's onFinish, this one goes to M2 with no whistle,
                    // spoken name or bar reset.
                    public void onFinish(){
                        M2 fagmentEntary = new M2();
                        loadFragment(fagmentEntary);
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(milis, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                }else {
                    // Seconds are truncated by the integer division, so 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no pause or skip cancelled this timer. It whistles when "pito" is
            // on, speaks the exercise name, empties the bar and moves on to M2.
            public void onFinish() {
                //sonido
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                //voz
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                M2 fagmentEntary = new M2();
                loadFragment(fagmentEntary);


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, but leaves the countdown
        // alone, so a paused timer stays paused.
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
        // Leaving the foreground pauses the countdown too; the user resumes it with continuar.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the host activity with fr. commit() applies the
     * change later on the main thread, and because no back stack entry is added, Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fr) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fr);
        fragmentTransaction.commit();
    }

}
