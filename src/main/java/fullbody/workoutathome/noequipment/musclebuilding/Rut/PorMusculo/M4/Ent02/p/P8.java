/*
 * Shows the rest countdown that comes before the eighth exercise of the M4_2Activity routine,
 * reading that exercise's name, description, GIF and video from static fields of M4_2Activity.
 * onCreateView fills the layout and starts a CountDownTimer of timePause seconds; each tick shows
 * the seconds left and the percentage left, and saves timeRemaining. The pause button, the info
 * panel, the arrows and onPause set isPaused or isCanceled, and the running timer then cancels
 * itself on its next tick; the resume button starts a new timer from timeRemaining. Reaching zero
 * replaces this fragment with M8 in R.id.content_main, and the left arrow goes back to M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back; the
     * other four describe the exercise this rest leads into.
     */
    String ejercicioGif, ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from M4_2Activity.timePause; every tick also uses it to
     * scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Stop flags shared by whichever timer is running; setting either one makes that timer cancel
     * itself on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the resume button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Builds the screen, wires the buttons and starts the first timer straight away, so the
     * countdown begins as soon as the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio07 is the exercise before this rest, announced by the back arrow; the four
        // fields below all come from the 08 set.
        ejercicio0Name = M4_2Activity.ejercicio07;
        ejercicioName = M4_2Activity.ejercicio08;
        ejercicioDesc = M4_2Activity.desc08;
        ejercicioGif = M4_2Activity.gif08;
        ejercicioVideo = M4_2Activity.video08;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);
        ///////////////////////////Gif///////////////
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from whatever gif08 holds; onStart and onStop later start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        // Marks the eighth icon in the layout's row of exercise icons as the current one, with a
        // red tint and a fixed height of 100 pixels.
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        // Apply color filter using your custom color
        int customColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer8.setColorFilter(customColor, PorterDuff.Mode.SRC_IN);
        // Set a fixed height for the current exercise icon
        ViewGroup.LayoutParams layout_params = ejer8.getLayoutParams();
        int height = 100; // Set your desired height
        layout_params.height = height;
        // Final copies so the anonymous click listener below can capture them.
        final String tituloMsg = ejercicioName;
        final String descMsg = ejercicioDesc;
        final String gifMsg = ejercicioGif;
        final String videoMsg = ejercicioVideo;

        LinearLayout intent = view.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so the rest does not run out while the
        // detail activity is in front; the resume button restarts it.
        intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", tituloMsg);
                detailIntent.putExtra("desc", descMsg);
                detailIntent.putExtra("gif", gifMsg);
                detailIntent.putExtra("video", videoMsg);
                startActivity(detailIntent);
            }
        });
        ////////////////////////Text pausa///////////
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        ////////////////////// establecer duration por defecto  /////////////////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(M4_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the other end as the progress falls.
        progressBar.setRotation(180);// Girar la Progress bar
        textView = view.findViewById(R.id.timer);
        ////////////// Inicia tts /////////////
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        /////////////////conversion /////////////
        final long timeToWork = duration * 1000;
        ////////////////Listeners////////////
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pauses without touching timeRemaining; the pause message is spoken only when the "voz"
        // preference is on, which defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //tts
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);}
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the running timer stops, announces the previous exercise and goes
        // back to M7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest: stops the timer, announces the coming exercise and loads M8 at once,
        // without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M8());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes from timeRemaining with both flags cleared; a new timer is needed because the
        // old one cancelled itself on the tick after the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);}
                long time = timeRemaining;
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Progress is the percentage of the rest still left: with duration 30
                            // and l at 15000 ms, 15000 / 300 gives 50.
                            int timer = (int) (l / (duration * 10));
                            progressBar.setProgress(timer);
                            timeRemaining = l;
                        }else{cancel();}
                    }
                    @Override
                    public void onFinish() {
                        // A resumed rest that reaches zero goes straight to M8, with no whistle or
                        // voice, unlike the first timer.
                        loadFragment(new M8());

                    }
                }.start();
            }
        });
                // First timer, started at creation for the full rest of duration * 1000 ms and
                // ticking every 100 ms.
                new CountDownTimer(timeToWork, 100) {
                    @Override
                    public void onTick(long l) {
                        // Guarded so a paused or abandoned fragment stops writing to its views;
                        // the tick cancels this timer instead.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int timer = (int) (l / (duration * 10));
                            progressBar.setProgress(timer);
                            timeRemaining = l;
                        }else{cancel();}
                    }
                    @Override
                    public void onFinish() {
                        // At the end, plays the whistle if "pito" is on and speaks the next
                        // exercise's name if "voz" is on (both default to true), then empties the
                        // bar and moves on to M8.
                        if(sharedPref.getBoolean("pito",true)){
                        SoundPool.playWhistle(getContext());}
                        if(sharedPref.getBoolean("voz",true)){
                        String msg = ejercicioName;
                        ttsManager.initQueue(msg);}
                        progressBar.setProgress(0);
                        loadFragment(new M8());
                    }
                }.start();
        return view;
    }
    /**
     * The animation runs only while the fragment is started; onStop halts it again.
     */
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
     * Leaving the screen also pauses the countdown, so on return the user must press resume to
     * continue from timeRemaining.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /////////////////Cargar Fragmentos /////////////////////
    public void loadFragment(Fragment fragment) {
        // Replaces rather than adds, so this fragment leaves R.id.content_main; the arrows and
        // both timers' onFinish all go through here.
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();
    }
}
