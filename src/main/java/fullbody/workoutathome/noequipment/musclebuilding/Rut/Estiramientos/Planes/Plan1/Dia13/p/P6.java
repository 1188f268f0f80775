/*
 * Shows a countdown pause before the exercise stored in Dia13's 06 fields, with its title and
 * animated GIF, and moves on to M6 when the count reaches zero. onCreateView reads the exercise
 * data from static Dia13 fields, wires the buttons and starts the first CountDownTimer. All timers
 * and buttons share the isPaused, isCanceled and timeRemaining fields. Pausing only sets a flag,
 * so the running timer cancels itself on its next tick, and continuar starts a fresh timer from
 * timeRemaining. The left and right buttons stop the countdown and swap in M5 or M6 through
 * loadFragment, announcing a name through ttsManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M6;

public class P6 extends Fragment {
    /**
     * Created in onCreateView; every spoken cue in the listeners and timers is passed to it
     * through initQueue.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia13.timePause. It sets the first timer's length and
     * is the divisor for the progress percentage, so it must be non-zero.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked by every timer on each tick; either flag being true makes that timer cancel itself.
     * Only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran; continuar restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    
    /**
     * ejercicio0Name holds Dia13.ejercicio05, which the left button announces; the other four hold
     * the 06 values this screen shows and passes on.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view;
    view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // The values are copied from static Dia13 fields each time the view is built, so later changes
    // to Dia13 are not seen here.
    ejercicio0Name = Dia13.ejercicio05;
    ejercicioName = Dia13.ejercicio06;
    ejercicioDesc = Dia13.desc06;
    ejercicioGif= Dia13.gif06;
    ejercicioVideo= Dia13.video06;

//titulo
    TextView title = (TextView) view.findViewById(R.id.titulo);
    title.setText(ejercicioName);
//imagen gif
    gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
   // Only loads the GIF; starting and stopping its animation is handled by onStart, onStop and the
   // buttons.
   Glide.with(this).load(ejercicioGif).into(gifImageView);

//ejercicios
    ImageView ejer6 = (ImageView) view.findViewById(R.id.ejer6);
    // Marks this slot in the exercise row. SRC_IN keeps the icon's shape but paints it in
    // color_rojo_dark, and the height is set to 100 pixels.
    ejer6.setImageResource(R.drawable.ic_ejercicios);
    ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ejer6.getLayoutParams().height = 100;

//info
        final String ejercicioNames  = ejercicioName;  
        final String ejercicioDescs = ejercicioDesc;  
        final String ejercicioGifs = ejercicioGif;  
        final String ejercicioVideos = ejercicioVideo;  

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown without a voice cue. onPause also
                // sets isPaused, and only continuar resumes the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNames);
                intent.putExtra("desc", ejercicioDescs);
                intent.putExtra("gif", ejercicioGifs);
                intent.putExtra("video", ejercicioVideos);
                startActivity(intent);
            }
        });
//mensaje preparar ejercicio
    TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
    textPausa.setText(R.string.preparate); 

// shared preference
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
//conteo inicial
    duration = Integer.parseInt(Dia13.timePause); 
    progressBar =  (ProgressBar) view.findViewById(R.id.progressBar); 
    // Turning the bar by 180 degrees makes it empty from the opposite end as the progress value
    // falls.
    progressBar.setRotation(180);
    textView = (TextView) view.findViewById(R.id.timer);

    ttsManager = new TTSManager(); 
    ttsManager.init(getContext()); 
    // The multiplication is done in int before it is widened to long.
    final long timeInMilliseconds = duration * 1000;  


// pausar
   ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
   pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so the cue plays unless the preference was stored as
                // false.
                if(sharedPref.getBoolean("voz", true)){
                 String sn_pause = getResources().getString(R.string.sn_pause); 
                  ttsManager.initQueue(sn_pause); 
                }
            }
        });

//pause izquierda
    ImageView pasoAtras = (ImageView) view.findViewById(R.id.left);
        pasoAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of reaching onFinish and loading M6 over M5.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejerciciosName = ejercicio0Name;
                    ttsManager.initQueue(ejerciciosName); 
                }
                
                loadFragment(new M5());
            }
        });

//pause derecha
    ImageView pasoDelante = (ImageView) view.findViewById(R.id.right);
        pasoDelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the left button, but announces this exercise and moves forward to M6,
                // the same screen the timers reach when the count runs out.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejerciciosName = ejercicioName;
                    ttsManager.initQueue(ejerciciosName); 
                }
                
                loadFragment(new M6());
            }
        });

// continuar
    ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(sharedPref.getBoolean("voz", true)){
               String sn_weiter = getResources().getString(R.string.sn_weiter); 
                ttsManager.initQueue(sn_weiter); 
            }
            gifImageView.startAnimation();
            // Both flags are cleared before the new timer starts, or its first tick would cancel
            // it at once.
            isPaused = false;
            isCanceled = false;
            //timer reanudado con el tiempo restante
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(isPaused || isCanceled) { 
                        this.cancel(); 
                    } else {
                        // Whole seconds left, truncated, so 6500 ms reads "6".
                        String sn = String.valueOf((millisUntilFinished/1000));
                        textView.setText(sn); 
                        //progreso en porcentaje del tiempo total
                        int i =(int) (millisUntilFinished/(duration*10)); 
                        progressBar.setProgress(i); 
                        // Saved on every tick so a later continuar resumes from this point.
                        timeRemaining = millisUntilFinished; 
                    }
                
                 }
                @Override
                public void onFinish() {
                    loadFragment(new M6());
                }
            }.start();
        }
    });    
    



//timer inicial
    new CountDownTimer(timeInMilliseconds, 100) {
                @Override
                public void onTick(long millisUntilFinished) {  
                    // Pausing, opening info, stepping left or right, and onPause all stop the
                    // countdown here: the flag is seen on the next tick and the timer cancels
                    // itself.
                    if(isPaused || isCanceled) { 
                        this.cancel(); 
                    } else {
                                            
                      String sn = String.valueOf((millisUntilFinished/1000));  
                      textView.setText(sn);   
                      //progreso en porcentaje del tiempo total
                      int i =(int) (millisUntilFinished/(duration*10));
                      progressBar.setProgress(i);  
                      timeRemaining = millisUntilFinished;
                  }   
                }
               
                @Override
                public void onFinish() {

                    // "pito" defaults to true, like "voz".
                    if(sharedPref.getBoolean("pito", true)){
                        SoundPool.playWhistle(getContext());     
                    }
                    if(sharedPref.getBoolean("voz", true)){
                        String ejerciciosName = ejercicioName;
                        ttsManager.initQueue(ejerciciosName); 
                        
                    }
                    // Clears the bar, which may still show the value from the last tick.
                    progressBar.setProgress(0); 
                    loadFragment(new M6()); 
                }
            }.start();


    return view;
}

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, but leaves isPaused alone, so a countdown
        // stopped by onPause stays stopped until continuar.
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
        // This stops the countdown whenever the fragment pauses, for example when the info button
        // opens DetailActCls.
        isPaused = true;
    }



    /**
     * Replaces whatever fragment is in R.id.content_main. The fragment manager applies the commit
     * asynchronously, and the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); 
        transaction.replace(R.id.content_main, fragment); 
        transaction.commit();         
    }
}
