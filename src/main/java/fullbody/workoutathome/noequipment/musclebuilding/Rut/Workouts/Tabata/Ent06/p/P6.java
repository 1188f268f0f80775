/*
 * Shows the rest period before the sixth exercise of the Tabata06Act routine and moves on to M6
 * when it ends. onCreateView takes the exercise data from Tabata06Act statics, fills the view and
 * starts a countdown of timePause seconds that updates a seconds label and a progress bar.
 * Pausing, opening details or the fragment's onPause only raise isPaused, and the timer cancels
 * itself on its next tick; timeRemaining keeps the last value drawn so continuar can start a new
 * timer from there. The left arrow goes back to M5, the right arrow skips ahead to M6, and all
 * fragment swaps use loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M6;

public class P6 extends Fragment {
    
    /**
     * Rest seconds taken from Tabata06Act.timePause; zero would make duration * 10 a division by
     * zero in the ticks, so it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause, lowered only by continuar; a ticking timer
     * that finds it true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when an arrow replaces this fragment, so the timer still running stops
     * on its next tick; continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds value drawn by a tick, used by continuar as the start of its timer; it is
     * 0 before any tick has updated the view.
     */
    private long timeRemaining = 0;
    // get inf
    String ejercicio0Name;
    /**
     * ejercicio0Name holds the previous exercise, spoken by the left arrow, and the rest describe
     * the upcoming one; Tabata06Act must have set these statics before onCreateView runs.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);
        
        // Obtiene los datos del ejercicio anterior y del actual desde Tabata06Act
        ejercicio0Name = Tabata06Act.ejercicio05;
        // Index 05 is the exercise before this rest and 06 the one after it, matching the M5 and
        // M6 targets used below.
        ejercicioName = Tabata06Act.ejercicio06;
        ejercicioDesc = Tabata06Act.desc06;
        ejercicioGif = Tabata06Act.gif06;
        ejercicioVideo = Tabata06Act.video06;
        
        // text
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        
        // set gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts ejercicioGif into the GifImageView, whose animation the lifecycle methods and
        // the buttons then start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        
        // set icon
        ImageView img = view.findViewById(R.id.ejer6);
        // Highlights the ejer6 icon: SRC_IN tints the drawable's shape with color_rojo_dark, and
        // its height is set to 100 pixels.
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;
        
        // info
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout btnfragment = view.findViewById(R.id.info);
        btnfragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausa el GIF y el temporizador
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown is flagged as paused before DetailActCls opens and stays stopped
                // on return until continuar; the extras go under titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        
        // set text switch
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        
        // Voice and whistle preferences default to true when the keys are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException
        // while the view is being created.
        duration = Integer.parseInt(Tabata06Act.timePause);
        
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn draws the bar mirrored as it empties.
        progressBar.setRotation(180); // Invierte la rotación del ProgressBar
        textView = view.findViewById(R.id.timer);
        
        ttsManager = new TTSManager();
        // This single TTSManager, set up with the fragment's context, serves every spoken message
        // on the screen.
        ttsManager.init(getContext());
        
        // Computed in int before widening, e.g. a 15 second rest gives 15000 ms.
        long durationMillis = duration * 1000; // Conversion de la duracion en milisegundos
        
        // Controller
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer cancels itself when it next ticks, keeping
                // timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mgg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mgg);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags first, so the old timer stops instead of drawing on a replaced view; then
                // the previous exercise is spoken and M5 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mgg = ejercicio0Name;
                    ttsManager.initQueue(mgg);
                }
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: the upcoming exercise is announced and M6 is loaded, with
                // the flags stopping the timer as for the left arrow.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mgg = ejercicioName;
                    ttsManager.initQueue(mgg);
                }
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        });
        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The flags are cleared before the new timer exists, otherwise its first tick
                // would cancel it.
                if (sharedPref.getBoolean("voz", true)) {
                    String mgg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mgg);
                }
                
                // Reanuda el GIF desde donde se dejó
                gifImageView.startAnimation();
                // Reanuda el temporizador
                isPaused = false;
                isCanceled = false;
                
                // Crea un nuevo CountDownTimer con el tiempo restante
                long timeRemainingBus = timeRemaining;
                // Resumes from timeRemaining with the original scale, e.g. 4000 ms left of a 10 s
                // rest gives 4000 / 100 = 40. On finish it goes to M6 without the whistle,
                // announcement or bar reset of the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemainingBus, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            
                            // Cálculo del progreso como un porcentaje del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            
                            timeRemaining = millisUntilFinished;
                            
                        } else {
                            cancel(); // Detén el temporizador si el fragmento está pausado
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                        Fragment newFragment = new M6();
                        loadFragment(newFragment);
                    }
                };
                
                // Inicia el nuevo temporizador
                timer.start();
            }
        });
        
        // Crea el temporizador de la pausa antes del siguiente ejercicio
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds come from integer division, so 2500 ms shows 2; the bar is millis /
                    // (duration * 10), e.g. a 20 s rest with 10000 ms left gives 10000 / 200 = 50,
                    // the percent remaining.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    
                    // Cálculo del progreso como un porcentaje del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    
                    // Stored only on ticks that passed the flag check, so it holds the last value
                    // drawn when a pause begins.
                    timeRemaining = millisUntilFinished;
                    
                } else {
                    // The countdown really stops here, on the first tick after a flag is raised.
                    cancel(); // Detén el temporizador si el fragmento está pausado
                }
            }
            
            @Override
            public void onFinish() {
                // When the rest runs out: whistle if "pito" is on, announce the exercise if "voz"
                // is on, empty the bar and replace this fragment with M6.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mgg = ejercicioName;
                    ttsManager.initQueue(mgg);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        };
        
        // Starts counting as soon as the view exists, ahead of onStart.
        timer.start();
        
        return view;
    }
    
    
    @Override
    public void onStart() {
        // Only the GIF resumes; a countdown paused by onPause waits for continuar.
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
        // Any exit from the screen, such as opening DetailActCls, pauses the countdown through
        // this flag.
        isPaused = true;
    }
    
    public void loadFragment(Fragment fragment){
        // Needs an attached fragment, since getActivity() provides the manager; without a
        // back-stack entry, Back does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
