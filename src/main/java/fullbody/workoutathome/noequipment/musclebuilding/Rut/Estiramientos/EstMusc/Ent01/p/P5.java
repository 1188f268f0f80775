package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M5;

/**
 * A simple {@link Fragment} subclass.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    //se crean las variables para el tts
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    //datos del ejercicio utilizados a lo largo de toda la clase
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public P5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = EstMusc01.ejercicio04;
        ejercicioName = EstMusc01.ejercicio05;
        ejercicioDesc = EstMusc01.desc05;
        ejercicioGif = EstMusc01.gif05;
        ejercicioVideo = EstMusc01.video05;

        //se configura el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //se configura la imagen del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //configuracion del icono
        ImageView imageEjer5 = view.findViewById(R.id.ejer5);
        imageEjer5.setImageResource(R.drawable.ic_ejercicios);
        int colorEst = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageEjer5.setColorFilter(colorEst, PorterDuff.Mode.SRC_IN);
        imageEjer5.getLayoutParams().height = 100;//se ajusta el tamaño del icono

        //se configura el click para la informacion
        final String titu = ejercicioName;
        // Final copies so the click listener can use them.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view. findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                // Setting the flag stops the countdown on its next tick. The user has to press
                // continue on return to resume it.
                isPaused = true;//se pausa el timer y el gif
                //se abre la pantalla de detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //texto preparate
        TextView pause = view.findViewById(R.id.textPausa) ;
        pause.setText(R.string.preparate);

        //se crean las preferencias o variables de preferencia definidas en configuraciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //se define el tiempo de pausa por ejercicio
        duration = Integer.parseInt(EstMusc01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar shrinks the other way as the pause counts down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //se llama a la clase que convierte el texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a pause of 30 seconds gives 30000 ms.
        final long timerDuration = duration * 1000; // 1000 milliseconds = 1 second

        //agrego el click listener del boton pausa para detener el timer
        ImageView pausufe = view.findViewById(R.id.pausa);

        pausufe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so any running countdown
                // stops on its next tick and cannot load another fragment later.
                isCanceled = true;
                //mandamos el mensaje voz, con preferencias menos el boton play
                if(sharedPref.getBoolean("voz",true)){
                    // Going back announces the previous exercise, whose name is kept in
                    // ejercicio0Name.
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M4());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //mandamos el mensaje voz, con preferencias menos el boton play
                if(sharedPref.getBoolean("voz",true)){
                    // Skipping ahead announces the exercise this pause leads to, which is the
                    // title shown on this screen.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id. continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mandamos el mensaje voz, con preferencias menos el boton play
                if(sharedPref.getBoolean("voz",true)) {
                    String salir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(salir);
                }

                //se reanuda el timer desde el tiempo restante
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If continue is pressed before any tick has run, timeRemaining is still 0, so the
                // new countdown starts with no time left.
                final long startTime = timeRemaining;
                // Continue starts a new timer instead of restarting the old one. The old one has
                // already cancelled itself, so only one timer is live while both flags are false.
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The button handlers and onPause set these flags, and the timer cancels
                        // itself here on its next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is the share of the pause left, as a number from 0 to
                            // 100. With duration 30, 30000 ms left gives 30000 / 300 = 100, and
                            // 15000 ms gives 50. A duration of 0 would make this divide by zero.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // When the resumed pause runs out, it moves straight on to M5 without the
                        // whistle, the spoken name or the reset of the bar that the first timer
                        // plays.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        // This first countdown starts as soon as the view is created and ticks every 100 ms. A
        // tick that sees a pause or cancel flag stops the timer, so the state is checked at most
        // 100 ms after a flag changes.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale: milliseconds left divided by duration * 10 gives 100 at the
                    // start of the pause and 0 at the end. For example, 12000 ms left of a 20
                    // second pause gives 60.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // timeRemaining is written only while the timer runs, so it holds the last
                    // value seen before a pause. The continue button resumes from this value.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                //mandamos el mensaje pito, con preferencias
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle( getContext());
                }
                //mandamos el mensaje voz, con preferencias
                if(sharedPref.getBoolean("voz",true)){
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Iniciar la animación aquí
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
        // onPause also runs when DetailActCls opens or the app goes to the background.
        isPaused = true;//en pause se pone true para que se interrumpa cualquier CountDown que siga iniciado
    }

    //metodo para cargar el fragment según el fragment que queremos
    public void loadFragment(Fragment fragment) {
        //esta función debe servir para poder cargar el fragmento
        //solamente hay qe poner como parámetro el fragment que se quiere Visualizar
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, which runs its onPause and stops any
        // countdown still live.
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
