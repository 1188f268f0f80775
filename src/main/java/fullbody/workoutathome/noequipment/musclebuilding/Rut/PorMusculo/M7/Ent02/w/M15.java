package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.MFinal;

/**
 * The last exercise screen of this sequence. It has no next exercise, hides "right", and on finish
 * goes to MFinal.
 */
public class M15 extends Fragment {
    /**
     * There is no ejercicioNext field here, because nothing follows exercise 15.
     */
    String  ejercicio,desc,gif,video; private int duration;

    private TextView textView;    private GifImageView gifImageView; private ProgressBar progressBar;

    private SharedPreferences sharedPref; //declaramos el shared para escuchar los cambios de voz y sonido en configuración

    private TTSManager ttsManager = null;  private boolean isPaused = false; private boolean isCanceled = false;
    private long timeRemaining = 0; //declaramos la variable para saber el tiempo remnante en caso de PAUSA

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Capturamos los datos desde M7_2Activity
        ejercicio = M7_2Activity.ejercicio15; desc = M7_2Activity.desc15; gif = M7_2Activity.gif15; video = M7_2Activity.video15;

        //Se obtiene el título de la actividad y lo colocamos en el textview
        TextView titulo = view.findViewById(R.id.titulo);  titulo.setText(ejercicio);

        //Se obtiene el gif por la bio de Glide y se coloca en el gifView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //Creamos una nueva instancia para enviar al button detail  e ir al activity DetailActCls
        final String tituloDetail = ejercicio; final String descDetail = desc; //Se creo una varibale global desc
        final String gifDetail = gif;  final String videoDetail = video; //Capturamos los datos para enviar al DetailActCls.

        //variable para el img
        ImageView imgEjer = view.findViewById(R.id.ejer15);  //declaramos la img
        // The tool icon is fixed for this workout. ejer15 is the image set in the shared layout.
        imgEjer.setImageResource(R.drawable.ic_tool_8); //declaramos la tool para esta workout
        //Declaramos el tamaño de la imagen del tool
        int ancho = 100;  imgEjer.getLayoutParams().height= ancho ;  //cambiar tamaño a 100

        //Agregamos un evento a la imagen de detalle
        final LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        // Opening the detail screen pauses the timer. Coming back does not resume it; the user has
        // to press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); //detenemos el gif
                isPaused = true; //ponemos el cronómetro en pausa.
                Intent intentDetail = new Intent(getContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", tituloDetail);
                intentDetail.putExtra("desc", descDetail);
                intentDetail.putExtra("gif", gifDetail);
                intentDetail.putExtra("video", videoDetail);
                startActivity(intentDetail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //Se obtiene las preferencias de voz y pito
        // timeSerie must parse to a positive whole number of seconds. 0 makes the progress
        // division throw ArithmeticException.
        duration = Integer.parseInt(M7_2Activity.timeSerie); //capturamos desde M7_2Activity

        //Capturamos el botón continuar y ejecutamos el timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); //iniciamos el gif
                isPaused = false;  isCanceled = false;
                // This local copy shadows the field, so the new timer's ticks can keep updating
                // the field.
                final long timeRemaining = M15.this.timeRemaining;
                //Se reanuda el timer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Countdown tick every 100ms
                    public void onTick(long millisUntilFinished) {
                        // The timer cancels itself on the first tick after a flag is set, so
                        // timeRemaining keeps the last value shown.
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress value runs from 100 down to 0. For example, with
                            // duration 45: 45000 / 450 = 100.
                            progressBar.setProgress(progress);
                            // Save the remaining time in case of pause
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer if paused or canceled
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Call a method to load the next fragment
                        onCountdownFinish();
                    }
                }.start();
                //Añadimos la señal que el reloj ha comenzado la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)){
                    String ejerName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerName);}
            }
        });
        //Se captura la pausa.
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); //detenemos el gif
                //Chequemos si tenemos activado la voz
                if (sharedPref.getBoolean("voz", true)){
                    String ejerName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerName);
                }
                isPaused = true; //Realizamos el pause del cronometro
            }
        });
        //Se captura la pausa para retroceder
        ImageView retroceder = view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set so a leftover timer cannot finish the workout after the
                // fragment is replaced.
                isCanceled = true;
                //Chequemos si tenemos activado la voz
                if (sharedPref.getBoolean("voz", true)){
                    String ejerName = getResources().getString(R.string.pausa);
                    String ejerName2 = ejercicio;
                    String name = ejerName + ejerName2;
                    ttsManager.initQueue(name);
                }
                // The fragment is replaced by P15 and no timer is restarted here.
                loadFragment(new P15()); //retrocedemos
            }
        });
        //Se oculta el botón para avanzar
        ImageView avanzar = view.findViewById(R.id.right);
        // Only the countdown finishing can lead on from this screen.
        avanzar.setVisibility(View.GONE); //no se muestra porque no hay otro ejercicio
        // Voltear la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that the falling progress value empties it in the other direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Activamos la voz
        ttsManager = new TTSManager();  ttsManager.init(getContext());
        //Se inicia el timer con el tiempo de la serie capturado desde M7_2Activity
        final long timeRemaining = duration*1000;
        // This first countdown uses the full series length in milliseconds. For example, 45 s
        // gives 45000 ms.
        new CountDownTimer(timeRemaining, 100) {
            // Countdown tick every 100ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time in case of pause
                    M15.this.timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer if paused or canceled
                    cancel();
                }
            }
            // This only runs if the timer counts all the way down, and it ends the workout.
            public void onFinish() {
                // Call a method to load the next fragment
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    //Para controlar cuando el usuario presiona home
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el gif nuevamente
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF.
        isPaused = true;
    }

    /**
     * Unlike the other screens, this one shows and speaks the end string instead of a next
     * exercise, then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        // The GIF is stopped here, since the timer ending does not stop it.
        gifImageView.stopAnimation();
        //Chequemos si en las preferencias tenemos el pito activado sino continuamos con el proceso
        if (sharedPref.getBoolean("pito", true)){
            //Llamamos SoundPool para reproducir el sonido
            SoundPool.playWhistle(getContext());
        }
        //Chequemos si tenemos activado la voz
        if (sharedPref.getBoolean("voz", true)){
            String ejerName2 = getResources().getString(R.string.end);
            ttsManager.initQueue(ejerName2);
        }
        // Now, navigate to the next fragment
        loadFragment(new MFinal());
    }

    //Función para cambiar el fragmento
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached, because getActivity() is null after it has been
        // detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
